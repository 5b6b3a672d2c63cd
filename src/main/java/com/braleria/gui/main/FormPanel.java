/*
 * A tabbed editing panel for a form model. Layout tabs place labels and editors at fixed
 * positions; without a layout, one tab stacks the shown header fields. Each editor is registered
 * by field name, so model values can be written back. Committed input goes to the model as a
 * vetoable change, then through the field check, and afterwards every editor is refilled from the
 * model. Reference fields (display type 80) look the text up and apply the fields returned by the
 * reply, or open a picker when several rows match.
 */
package com.braleria.gui.main;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.mainEdit.CFromDataUtil;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.refence.RefenceDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.editModel.AEditModel;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.panel.lookupDataManger;
import com.braleria.model.refAndFind.ReferenceModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * 运行时表单和处理参数的编辑面板. 字段按界面布局(ah_designfile 中的布局文件)分页放置, 没有布局时按字段顺序排成一列.
 * 输入框失去焦点或回车时, 把值(按显示类型转换)以字段名通知编辑模型, 再做该字段的检查; 参照字段(显示类型 80)
 * 按输入的文字查找参照, 有多条匹配或按 "..." 时打开参照选择窗口.
 */
class FormPanel extends JTabbedPane implements IEditPanel {

	private AEditModel m_model;

	private ArchesDialog m_window;

	/**
	 * 字段名 -> 显示值的控件(JTextField 或 JCheckBox)
	 */
	private Map m_editors = new HashMap();

	/**
	 * 全部输入控件, 含参照的选择按钮
	 */
	private Vector m_controls = new Vector();

	/**
	 * @param model 编辑模型, 也是输入的接收者(VetoableChangeListener)
	 */
	FormPanel(AEditModel model, ArchesDialog window) {
		m_model = model;
		m_window = window;
		FormModel form = model.getEditModel();
		FormFile file = null;
		try {
			// A failure to load the layout is logged and treated like having no layout.
			file = CFromDataUtil.getFormFile(form, false);
		} catch (Exception ex) {
			Log.error("FormPanel", ex);
		}
		if (null == file || file.getTabs().isEmpty()) {
			addTab(form.getTitle(), getFieldsPanel(form));
			return;
		}
		Vector tabs = file.getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			PanelItem tab = (PanelItem) tabs.get(i);
			JPanel panel = new JPanel(null);
			// The null layout means every component uses the absolute bounds stored in the layout
			// item.
			panel.setPreferredSize(new Dimension(tab.getWidth(), tab.getHeight()));
			Vector items = tab.getObjects();
			for (int j = 0; j < items.size(); j++) {
				if (!(items.get(j) instanceof FieldItem))
					continue;
				FieldItem item = (FieldItem) items.get(j);
				EditField field = form.getField(item.getName());
				// Layout entries whose field is missing from the form or not shown are skipped.
				if (null == field || !field.isShow())
					continue;
				JLabel label = new JLabel(item.getTitle());
				label.setBounds(item.getX(), item.getY(), item.getLabWidth(), item.getHeight());
				panel.add(label);
				JComponent editor = createEditor(field);
				// The editor starts right after the label, at the item's x plus its label width.
				editor.setBounds(item.getX() + item.getLabWidth(), item.getY(), item.getWidth(), item
						.getHeight());
				panel.add(editor);
			}
			// Tabs are numbered from 1 in layout order.
			addTab("第" + (i + 1) + "页", new JScrollPane(panel));
		}
	}

	/**
	 * 没有布局时: 表头的显示字段按顺序, 左边标题右边输入框
	 */
	private JComponent getFieldsPanel(FormModel form) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < form.getFieldCount(); i++) {
			EditField field = form.getField2(i);
			// Hidden fields and body fields are left out.
			if (!field.isShow() || field.getFieldLocal() == EditField.LOCAL_BODY)
				continue;
			// The field's position becomes the grid row; rows left empty by skipped fields hold no
			// components.
			c.gridy = i;
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			panel.add(new JLabel(field.getTitle()), c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			JComponent editor = createEditor(field);
			// Editors are at least 150 pixels wide.
			editor.setPreferredSize(new Dimension(Math.max(150, field.getWidth()), 24));
			panel.add(editor, c);
		}
		return new JScrollPane(panel);
	}

	private JComponent createEditor(final EditField field) {
		if (EditType.isBoolean(field.getDisplayType())) {
			final JCheckBox check = new JCheckBox();
			check.setName(field.getName());
			// A check box commits on every click instead of waiting for focus loss.
			check.addActionListener(e -> commit(field, Boolean.valueOf(check.isSelected())));
			m_editors.put(field.getName(), check);
			m_controls.add(check);
			return check;
		}
		final JTextField text = new JTextField();
		text.setName(field.getName());
		m_editors.put(field.getName(), text);
		m_controls.add(text);
		// Enter and focus loss both commit the text; commitText ignores text that matches the
		// current value, so committing twice is harmless.
		text.addActionListener(e -> commitText(field, text.getText()));
		// 正在输入时窗口就可以保存(保存前交给编辑模型)
		GuiTools.onUserEdit(text,
				() -> m_window.propertyChange(new PropertyChangeEvent(text, "#DATACHANGED#", null, null)));
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commitText(field, text.getText());
			}
		});
		// Only reference fields get the "..." button, which opens the picker with an empty search.
		if (field.getDisplayType() != 80)
			return text;
		JButton button = new JButton("...");
		button.setMargin(new Insets(0, 2, 0, 2));
		button.addActionListener(e -> pickRef(field, ""));
		// The button goes into m_controls so it is enabled and disabled with the editors, but not
		// into m_editors.
		m_controls.add(button);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(text, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		return panel;
	}

	/**
	 * 输入框的文字改变后交给编辑模型
	 */
	private void commitText(EditField field, String text) {
		// Text equal to the model value's display form is not sent again; for example, "3" against
		// a Double of 3.0 counts as unchanged.
		if (text.equals(toText(field.getValue())))
			return;
		if (field.getDisplayType() != 80) {
			commit(field, toValue(field, text));
			return;
		}
		// 参照字段: 先记下输入(标记数据已改变), 再按输入查找参照, 带出同一关联组的值
		fire(field, text.trim());
		ReferenceModel ref = getRefModel(field, false);
		// The lookup runs on the trimmed input without loading the reference rows.
		String reply = m_model.fillEditValue(field.getName(), text.trim(), ref, null, null, " ", "",
				"").toString();
		// #MUIT# means several rows matched, so the picker opens pre-filtered by the typed text.
		if ("#MUIT#".equals(reply)) {
			pickRef(field, text.trim());
		} else {
			// 回答 "字段=value@#$文字$#@...": 带出的值交给编辑模型; 或 "#ERR_MESSAGE#=原因"
			String[] items = reply.split("\\$#@");
			// For example, "code=value@#$A01$#@name=value@#$Widget" splits into two items;
			// "=value@#$" is found at index 4 in the first, giving field "code" and value "A01".
			for (int i = 0; i < items.length; i++) {
				int index = items[i].indexOf("=value@#$");
				if (items[i].startsWith("#ERR_MESSAGE#=")) {
					showMessage(items[i].substring("#ERR_MESSAGE#=".length()));
				} else if (index > 0) {
					EditField item = m_model.getEditModel().getField(items[i].substring(0, index));
					if (null != item)
						fire(item, toValue(item, items[i].substring(index + "=value@#$".length())));
				}
			}
		}
		// Editors are refilled even when the lookup fails, so displayed values match the model.
		fillEditValue(m_model.getEditModel(), true);
	}

	/**
	 * 字段的新值交给编辑模型, 并做该字段的检查; 检查不通过时显示原因
	 */
	private void commit(EditField field, Object value) {
		// The field check runs only if the model accepted the value.
		if (fire(field, value)) {
			try {
				m_model.checkEditFieldValue(field);
			} catch (Exception ex) {
				showMessage(Misc.message(ex));
			}
		}
		// Refilling every editor also undoes the displayed text of a refused value, since the
		// model keeps the old one.
		fillEditValue(m_model.getEditModel(), true);
	}

	/**
	 * The model receives this panel as the source, the field name, the field's current value and
	 * the new value. Any exception counts as a refusal and its message is shown.
	 */
	private boolean fire(EditField field, Object value) {
		try {
			((VetoableChangeListener) m_model).vetoableChange(new PropertyChangeEvent(this, field
					.getName(), field.getValue(), value));
			return true;
		} catch (Exception ex) {
			showMessage(Misc.message(ex));
			return false;
		}
	}

	/**
	 * 参照选择窗口(按 findText 查找): 选中的行交给编辑模型, 它带出同一关联组的值
	 */
	private void pickRef(EditField field, String findText) {
		ReferenceModel ref = getRefModel(field, true);
		RefenceDialog dialog = new RefenceDialog(m_window, true, ref, findText, false);
		dialog.setFormID("business", true);
		// A null selection means the picker was closed without a choice, and nothing is committed.
		Object select = dialog.getSelectData();
		if (null != select)
			commit(field, select);
	}

	/**
	 * The reference rows are loaded only when isLoadData is true, which pickRef passes and the
	 * typed-text lookup does not.
	 */
	private ReferenceModel getRefModel(EditField field, boolean isLoadData) {
		return lookupDataManger.getMyObject().loadData(null, field.getRefID(), "", "", false,
				field.getSystemIDRef(), -1, isLoadData, 0, null, false);
	}

	private void showMessage(String message) {
		JOptionPane.showMessageDialog(m_window, message, BundleData.getString("提示信息"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 输入的文字按字段的显示类型转为值; 不能转换时保留文字, 由检查或数据库报告错误
	 */
	private static Object toValue(EditField field, String text) {
		String value = text.trim();
		// Blank or whitespace-only input becomes null.
		if (value.length() == 0)
			return null;
		int type = field.getDisplayType();
		try {
			// Integer types truncate any fraction through BigDecimal, so "3.7" becomes 3.
			if (EditType.isInt(type))
				return Integer.valueOf(new BigDecimal(value).intValue());
			if (EditType.isNumericType(type))
				return new Double(value);
			// Text longer than 10 characters is parsed with a time part; shorter text is parsed as
			// a date only.
			if (EditType.isDateType(type))
				return new java.sql.Timestamp(new SimpleDateFormat(value.length() > 10
						? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(value).getTime());
		} catch (Exception ex) {
		}
		// Text that cannot be parsed falls through to here and is returned trimmed.
		return value;
	}

	private static String toText(Object value) {
		if (null == value)
			return "";
		if (value instanceof Date) {
			// A date with a zero time of day is shown without the time.
			String time = new SimpleDateFormat("HH:mm:ss").format((Date) value);
			return new SimpleDateFormat("00:00:00".equals(time) ? "yyyy-MM-dd"
					: "yyyy-MM-dd HH:mm:ss").format((Date) value);
		}
		if (value instanceof Number)
			return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
		return value.toString();
	}

	/**
	 * 把还没有交给编辑模型的输入(如焦点仍在其中的输入框)交给它; 保存或执行前调用
	 */
	void commitAll() {
		FormModel model = m_model.getEditModel();
		for (int i = 0; i < model.getFieldCount(); i++) {
			EditField field = model.getField2(i);
			Object editor = m_editors.get(field.getName());
			// Only enabled text boxes are committed, because check boxes commit on click and
			// disabled boxes hold no user input.
			if (editor instanceof JTextField && ((JTextField) editor).isEnabled())
				commitText(field, ((JTextField) editor).getText());
		}
	}

	public void clearTextFieldRef() {
		// 参照的选择不在控件中保存
	}

	public void fillEditValue(FormModel model, boolean isAll) {
		for (int i = 0; i < model.getFieldCount(); i++) {
			EditField field = model.getField2(i);
			// Every field is written whatever isAll says; names without an editor are ignored by
			// setEditValue.
			setEditValue(field.getName(), field.getValue());
		}
	}

	public void setEditState(boolean isEdit) {
		// The "..." buttons are switched together with the editors.
		for (int i = 0; i < m_controls.size(); i++) {
			((JComponent) m_controls.get(i)).setEnabled(isEdit);
		}
	}

	public void setEditValue(String name, Object value) {
		Object editor = m_editors.get(name);
		if (editor instanceof JCheckBox) {
			((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
		} else if (editor instanceof JTextField) {
			((JTextField) editor).setText(toText(value));
		}
	}

	public void setMaxMinValue(String name, Object value) {
		// 文字框没有取值界限, 界限由字段的数据检查判断
	}
}
