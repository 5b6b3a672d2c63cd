/*
 * Edits the conversion definitions for remote requests, with a tree of menu items on the left and
 * an editable definition table on the right, both fed by one ChangeSetModel. Picking a tree node
 * asks the model for a matching table model and swaps it into the table. Table selection and
 * toolbar actions (save, new, delete, field mapping) arrive through propertyChange and go to the
 * model's change item model. Each action also sets a #CURROW# or #DATACHANGED# context flag so the
 * toolbar enable state is recomputed. The constructors must create the model before initPanel, and
 * initPanel must create the tree before getCenter uses it.
 */
package com.braleria.netGui.define;

import com.braleria.DB.utilDB.ReferenceSystemDB;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.right.TreeMenu;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseGui.ABorder;
import com.braleria.model.baseGui.AJSplitPane;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.netModel.define.ChangeItem;
import com.braleria.netModel.define.ChangeSetModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;

/**
 * 远端连接转换定义
 */
@SuppressWarnings("serial")
public class ChangeDefSetDialog extends ArchesDialog {
	/**
	 * Shared by the tree, the table and the column editors; a null model here makes getCenter fail
	 * during construction.
	 */
	ChangeSetModel m_model = null;
	private JPanel curPanel;
	private TreeMenu treePanel = null;
	private TableEdit reportTable = new TableEdit();
	ComBoxList comboxButs = new ComBoxList();
	/**
	 * Index from the last table select or move event; it stays -1 until the first such event.
	 */
	private int m_selectRow = -1;

	public ChangeDefSetDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		m_model = new ChangeSetModel(null);
		initPanel();
	}

	public ChangeDefSetDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		m_model = new ChangeSetModel(null);
		initPanel();
	}

	/**
	 * Only drops references; any event handled after this would dereference null fields.
	 */
	public void disposePanel() {
		m_model = null;
		curPanel = null;
		treePanel = null;
		reportTable = null;
	}

	private JComponent getCenter() {
		JSplitPane splitPane = new AJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// Fixed width of 200 pixels for the tree side.
		splitPane.setDividerLocation(200);
		this.treePanel.loadTreeNode(this.m_model);
		this.treePanel.addTreePropertyListener(this);
		this.treePanel.expandTree();
		this.reportTable.addTablePropertyListener(this);
		// All-zero ids and an empty title give the table an initial model before any node is
		// selected.
		setTableModel(0, 0, 0, "", 0);
		this.reportTable.setBorder(ABorder.getABorder());
		splitPane.setRightComponent(this.reportTable);
		splitPane.setLeftComponent(this.treePanel);
		// Column editors are attached after the first model is in place.
		setTable();
		return splitPane;
	}

	public ITableDisplay getTablePanel() {
		return this.reportTable;
	}

	private void initPanel() {
		try {
			// Set before getToolbar() below, which builds the toolbar for this type.
			this.typeToolbarID = -17;
			this.reportTable.setIWindow(this);
			this.setTitle("远端请求转化定义");
			this.curPanel = (JPanel) this.getContentPane();
			this.curPanel.setLayout(new java.awt.BorderLayout());
			this.treePanel = new TreeMenu();
			this.treePanel.setEditable(false);
			this.treePanel.setIWindow(this);
			this.curPanel.setPreferredSize(new Dimension(800, 600));
			this.curPanel.add(getToolbar(), BorderLayout.NORTH);
			this.curPanel.add(getCenter(), BorderLayout.CENTER);
			this.addStatusPanel(this.curPanel);
			setOpenState();
		} catch (Exception ex) {
			Log.error("initPanel", ex);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		String prop = e.getPropertyName();
		try {
			if (prop.equalsIgnoreCase("#TREESELECT#")) {
				Object obj = e.getNewValue();
				if (obj instanceof MainListItem) {
					MainListItem item = (MainListItem) obj;
					int idtype = 0;
					// Only type items pass their key id as the type id; all other items pass 0.
					if (item.isType())
						idtype = item.getKeyID();
					setTableModel(item.getSystemID(), idtype, item.getMenuID(), item.getTitle(),
							item.getBillID());
				}
			} else if (prop.equalsIgnoreCase("#TABLESELECT#")
					|| prop.equalsIgnoreCase("#TABLEMOVE#")) {
				// The row arrives as an Integer; a null value fails on unboxing and ends in the
				// error dialog below.
				m_selectRow = (Integer) e.getNewValue();
				m_model.getChangeItemModel().setCurRow(m_selectRow);
				Env.setContext(this.ctx, "#CURROW#", m_selectRow);
				changeToolbarEnable2("#CURROW#");
			} else if (prop.equalsIgnoreCase("SAVEACTION")) {
				// Pending cell edits are committed first so saveItem sees the typed value.
				reportTable.stopEditor(true);
				m_model.getChangeItemModel().saveItem();
				// Save resets the changed flag to -1, while new and delete set it to 1; the
				// toolbar is refreshed from that value.
				Env.setContext(ctx, "#DATACHANGED#", -1);
				changeToolbarEnable2("#DATACHANGED#");
			} else if (prop.equalsIgnoreCase("NEWEDIT")) {
				m_model.getChangeItemModel().addNew();
				Env.setContext(this.ctx, "#DATACHANGED#", 1);
				changeToolbarEnable2("#DATACHANGED#");
			} else if (prop.equalsIgnoreCase("DELETEEDIT")) {
				// Uses the table's own current row, not m_selectRow.
				m_model.getChangeItemModel().delete(this.reportTable.getCurRow());
				Env.setContext(this.ctx, "#DATACHANGED#", 1);
				changeToolbarEnable2("#DATACHANGED#");
			} else if (prop.equalsIgnoreCase("REFEDIT")) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				ChangeItem changeItem = m_model.getChangeItemModel().getCurField();
				// Only items whose command is "UPDATA" have linked fields; the modal
				// ChangeFieldDialog edits that item's field model.
				if ("UPDATA".equals(changeItem.getCommand())) {
					new ChangeFieldDialog(this, true, changeItem.getFieldModel());
				} else {
					JOptionPane.showMessageDialog(this, "不需设置关联字段", BundleData
							.getSetString("提示信息"), JOptionPane.ERROR_MESSAGE);
				}
			this.setCursor(Cursor.getDefaultCursor());
			}
		} catch (Exception ex) {
			// Restores the cursor when an action fails after the wait cursor was set.
			this.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData
					.getSetString("提示信息"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setTable() {
		this.reportTable.setIWindow(this);
		this.reportTable.setEnableSortData(false);
		this.reportTable.addTablePropertyListener(this);
		this.reportTable.setIsData(false);
		m_model.getChangeItemModel().addUpdateDataListener(this);
		comboxButs.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				StringBuffer buff = new StringBuffer();
				// Column 3 holds an expression split on '=', '|', '+' and '-'; for "A+2=B" the
				// tokens are A, 2 and B, 2 is skipped as a number, and getFields("A") and
				// getFields("B") are joined with commas.
				String fields = reportTable.getValueAt(reportTable.getCurRow(), 3).toString();
				java.util.StringTokenizer pStr = new java.util.StringTokenizer(fields, "=|+-");
				while (pStr.hasMoreTokens()) {
					String field = pStr.nextToken();
					if (!ReferenceSystemDB.isNumber(field)) {
						String result = m_model.getFields(field);
						if (buff.length() > 0) {
							buff = buff.append(",").append(result);
						} else {
							buff = buff.append(result);
						}
					}
				}
				if (null != buff) {
					// The joined text is split again on commas, so a lookup result that is itself
					// a comma list becomes separate choices.
					java.util.StringTokenizer allStr = new java.util.StringTokenizer(buff
							.toString(), ",");
					// Cleared on every focus so choices from the previous row do not remain.
					comboxButs.removeAllItems();
					if (allStr.countTokens() > 0) {
						while (allStr.hasMoreElements()) {
							comboxButs.addItem(allStr.nextToken());
						}
						comboxButs.repaint();
					}
				}
			}
		});
		this.reportTable.setColumnType(1, 26, comboxButs);
		ComBoxList companys = new ComBoxList();
		// A null vector leaves the combo empty; columns 0 and 2 are filled once, unlike column 1.
		Vector items = m_model.getChangeItemModel().getCompanys();
		if (null != items) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				companys.addItem(items.get(i));
			}
		}
		this.reportTable.setColumnType(2, 26, companys);
		ComBoxList operationButs = new ComBoxList();
		items = m_model.getChangeItemModel().getOperations();
		if (null != items) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				operationButs.addItem(items.get(i));
			}
		}
		this.reportTable.setColumnType(0, 26, operationButs);
	}

	private void setTableModel(int idSystem, int idType, int idMenu, String menuTitle, int idBill) {
		// A null model from getDefineModel leaves the previous table model and row count in place.
		this.reportTable.setIsData(false);
		TableModel model = m_model.getDefineModel(idSystem, idType, idMenu,
				menuTitle, idBill);
		if (null != model) {
			this.reportTable.setModel(model);
			if (null != getStatusPanel() && null != model)
				getStatusPanel().setTotalRow(model.getRowCount());
		}
	}
}
