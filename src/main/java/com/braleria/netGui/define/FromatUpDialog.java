/*
 * Shows format field rows from a FromatItemModel in a table and uploads values for the selected
 * row. A row select or move event stores the row on the model, and getCurField then reads it. The
 * upload button and a double-click both run upFileValue. It opens a modal reference picker and
 * hands the chosen data with the current field to FromatUp.setUpdate. Any non-blank result message
 * is then shown.
 */
package com.braleria.netGui.define;

import com.braleria.DB.utilDB.ReferenceSystemDB;
import com.braleria.gui.Util.GuiUtil;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.refence.RefenceDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.panel.lookupDataManger;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.netModel.define.FromatItemModel;
import com.braleria.netModel.define.FromatUp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 交互格式上传值
 */

@SuppressWarnings("serial")
public class FromatUpDialog extends ArchesDialog {

	private JPanel curPanel;
	private TableEdit fieldTable = new TableEdit();
	/**
	 * Serves both as the table's model and as the holder of the current row.
	 */
	private FromatItemModel m_model = new FromatItemModel();

	/**
	 * 接口对话框
	 * 
	 * @param parent
	 *            窗口
	 * @param modal
	 *            是否独占
	 *            
	 */
	public FromatUpDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		initPanel();
	}

	/**
	 * 接口对话框
	 * 
	 * @param parent
	 *            窗口
	 * @param modal
	 *            是否独占
	 *            
	 */
	public FromatUpDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		initPanel();
	}

	private void InitFieldTable() {
		// Table setup runs before the model is attached below.
		GuiUtil.initTable2(fieldTable.getTable(), m_model);
		this.fieldTable.addTablePropertyListener(this);
		this.fieldTable.setIsData(false);
		this.fieldTable.setModel(m_model);
		this.fieldTable.setEnableSortData(false);
	}

	/**
	 * 析构函数
	 */
	public void disposePanel() {
		curPanel = null;
		fieldTable = null;
		m_model = null;
	}

	private JPanel getButtonPanel() {
		JPanel panel = new FPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Does the same upload as a double-click on a row.
		CommButton button = new CommButton(BundleData.getString("上传"), "Ok", 'K');
		button.setIWindow(this);
		button.setName("Ok");
		button.setSize(100, 20);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				upFileValue();
			}
		});
		panel.add(button);
		button = new CommButton(BundleData.getString("退出"), "Cancel", 'Q');
		button.setIWindow(this);
		button.setName("cancel");
		button.setSize(100, 20);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Closes the dialog without any upload.
				dispose();
			}
		});
		panel.add(button);
		return panel;
	}

	/**
	 * 获取显示面板
	 * 
	 * @return ITableDisplay 集合显示面板
	 */
	public ITableDisplay getTablePanel() {
		return fieldTable;
	}

	private void initPanel() {
		try {
			setTitle(BundleData.getString("交互格式上传"));
			this.curPanel = (JPanel) this.getContentPane();
			this.curPanel.setLayout(new BorderLayout());
			this.curPanel.setPreferredSize(new Dimension(550, 400));
			InitFieldTable();
			this.curPanel.add(fieldTable, BorderLayout.CENTER);
			this.curPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		} catch (Exception ex) {
			// Errors while building are only logged.
			Log.error("initPanel", ex);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		try {
			String prop = e.getPropertyName();
			if (prop.equalsIgnoreCase("#TABLESELECT#") || prop.equalsIgnoreCase("#TABLEMOVE#")) {
				int selectRow = (Integer) e.getNewValue();
				// Sets the row that getCurField returns for the next upload.
				m_model.setCurRow(selectRow);
				Env.setContext(this.ctx, "#CURROW#", selectRow);
				changeToolbarEnable2("#CURROW#");
			} else if (prop.equalsIgnoreCase("#TABLEDCLICK#")) {
				upFileValue();
			}
		} catch (Exception ex) {
			// Event errors are logged, not shown to the user.
			Log.error("propertyChange", ex);
		}
	}

	/**
	 * 上传连接应发数据
	 */
	private void upFileValue() {
		try {
			// The picker's reference id is looked up from ReferenceSystemDB rather than passed in.
			int m_refID = ReferenceSystemDB.getReferenceID(31);
			ReferenceModel model = null;
			// The picker's data comes from lookupDataManger; the null model argument is replaced
			// by the loaded one.
			model = lookupDataManger.getMyObject().loadData(model, m_refID,
					"", "", false, 0, -1, true, 0, null, false);
			RefenceDialog refenceForm = new RefenceDialog(this, true, model, "", false);
			refenceForm.setFormID("business", true);
			// A null selection means nothing was picked, so no upload happens.
			if (null != refenceForm.getSelectData()) {
				String message = FromatUp.setUpdate(refenceForm.getSelectData(), m_model
						.getCurField());
				// An empty or blank result shows no message.
				if (message.trim().length() > 0)
					JOptionPane.showMessageDialog(this, message,
							BundleData.getString("提示信息"),
							JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			// Lookup or upload failures are shown as an error dialog.
			String m_errorString = Misc.message(ex);
			JOptionPane.showMessageDialog(this, m_errorString, BundleData
					.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
