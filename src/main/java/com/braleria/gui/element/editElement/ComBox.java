/*
 * Combo box of arbitrary objects that fires the selected object itself and selects an item by
 * matching its display text.
 */
package com.braleria.gui.element.editElement;

/**
 * 对象下拉框(例如连接 AConnItem). 用户选择时以控件名通知选中的对象.
 */
public class ComBox extends ComBoxList {

	public ComBox(String name, boolean isMust, boolean isReadOnly) {
		super(name, isMust, isReadOnly);
	}

	protected Object getFireValue() {
		return getSelectedItem();
	}

	/**
	 * 选中显示文字(toString)等于 name 的项目
	 */
	public void setValue(Object name) {
		for (int i = 0; i < getItemCount(); i++) {
			// When no item matches, the current selection is left unchanged.
			if (String.valueOf(getItemAt(i)).equals(String.valueOf(name))) {
				setSelectedIndex(i);
				return;
			}
		}
	}
}
