/*
 * Shows a tree region on the design canvas as a scrollable JTree with one root node named after
 * the item; getItem returns that same TreeItem.
 */
package com.braleria.gui.element.otherElement;

import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.TreeItem;
import com.braleria.model.panel.IEditElement;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 画布上的树形区域，设计时只显示以名称为根的空树。
 */
public class TreeFormElement extends JScrollPane implements IEditElement {
	private TreeItem m_item;

	public TreeFormElement(TreeItem item) {
		super(new JTree(new DefaultMutableTreeNode(item.getName())));
		m_item = item;
	}

	public AFormItem getItem() {
		return m_item;
	}
}
