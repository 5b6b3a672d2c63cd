/*
 * Tree of systems, categories and menus, filled by fillNodes from a MenuTreeAll; loadTreeNode
 * refills the single root and reloads the model. Selecting a node turns its user object into a
 * MainListItem. A menu node gets its bill id through AhMenu, a category node gets 0 for the third
 * and fourth values, and the String root yields nothing. The item is sent to the listeners added
 * through addTreePropertyListener, and the window shows a wait cursor while they run.
 */
package com.braleria.gui.right;

import com.braleria.model.Util.BundleData;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.mainModel.MainListItem;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import com.braleria.netModel.define.ChangeSetModel;

import java.awt.Cursor;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 系统、类别(按编码分层)和功能菜单的树。选中节点时以"#TREESELECT#"通知一个MainListItem。
 */
public class TreeMenu extends JScrollPane {
	/**
	 * The root holds a String, so selecting it produces no item.
	 */
	private DefaultMutableTreeNode m_root = new DefaultMutableTreeNode(BundleData.getString("系统"));
	private JTree m_tree = new JTree(m_root);
	private Window m_window = null;
	private PropertyChangeSupport m_listeners = new PropertyChangeSupport(this);

	public TreeMenu() {
		setViewportView(m_tree);
		m_tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object node = e.getPath().getLastPathComponent();
				select(((DefaultMutableTreeNode) node).getUserObject());
			}
		});
	}

	public void setEditable(boolean isEditable) {
		m_tree.setEditable(isEditable);
	}

	/** 所在窗口，选中节点后装入数据时显示等待光标 */
	public void setIWindow(Window window) {
		m_window = window;
	}

	public void addTreePropertyListener(PropertyChangeListener l) {
		m_listeners.addPropertyChangeListener(l);
	}

	public void loadTreeNode(ChangeSetModel model) {
		// reload is needed because fillNodes changes the nodes directly, so the model sends no
		// insert events.
		fillNodes(m_root, model.getMenuTree());
		((DefaultTreeModel) m_tree.getModel()).reload();
	}

	/**
	 * 把系统、类别和功能装入根节点下: 类别编码每层两位，上一层的编码是去掉最后两位；系统节点(idtype为0)在根下
	 */
	public static void fillNodes(DefaultMutableTreeNode root, MenuTreeAll all) {
		// Clearing first makes a repeated load replace the tree instead of adding to it.
		root.removeAllChildren();
		Map types = new HashMap();
		for (int i = 0; i < all.getTypes().size(); i++) {
			MenuTreeModel type = (MenuTreeModel) all.getTypes().get(i);
			// Keys join the system id and the code, e.g. system 3 with code "0102" gives "3:0102",
			// so equal codes in different systems stay apart.
			types.put(type.getSystemID() + ":" + type.getTypeCode(), new DefaultMutableTreeNode(type));
		}
		// 节点全部建好后再挂到上一层, 与装入的顺序无关
		for (int i = 0; i < all.getTypes().size(); i++) {
			MenuTreeModel type = (MenuTreeModel) all.getTypes().get(i);
			String code = type.getTypeCode();
			// Key id 0 puts the node straight under root. Otherwise the parent code drops the last
			// two characters: "3:0102" looks up "3:01". Any other node's code must have at least
			// two characters.
			DefaultMutableTreeNode parent = type.getKeyID() == 0 ? root
					: (DefaultMutableTreeNode) types.get(type.getSystemID() + ":"
							+ code.substring(0, code.length() - 2));
			(parent == null ? root : parent).add((DefaultMutableTreeNode) types.get(type.getSystemID() + ":" + code));
		}
		for (int i = 0; i < all.getMenus().size(); i++) {
			AMenuEditModel menu = (AMenuEditModel) all.getMenus().get(i);
			// A menu joins the category with the same system id and type code; a menu whose
			// category is missing is left out of the tree.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) types.get(menu.getSystemID() + ":"
					+ menu.getTypeCode());
			if (parent != null) {
				// false makes the menu node a leaf that cannot take children.
				parent.add(new DefaultMutableTreeNode(menu, false));
			}
		}
	}

	public void expandTree() {
		// getRowCount grows as rows expand, so the loop also reaches rows opened by earlier
		// expansions and leaves the whole tree open.
		for (int i = 0; i < m_tree.getRowCount(); i++) {
			m_tree.expandRow(i);
		}
	}

	private void select(Object value) {
		MainListItem item = null;
		if (value instanceof AMenuEditModel) {
			AMenuEditModel menu = (AMenuEditModel) value;
			// The bill id comes from an AhMenu built from the menu's key id and system id.
			int billID = new AhMenu(menu.getKeyID(), menu.getSystemID()).getBillID();
			// For a menu, the key id fills both the first and the third argument.
			item = new MainListItem(menu.getKeyID(), menu.getSystemID(), menu.getKeyID(), billID,
					menu.getTitle(), false);
		} else if (value instanceof MenuTreeModel) {
			MenuTreeModel type = (MenuTreeModel) value;
			// For a category, the third and fourth arguments are 0, and the flag is true for every
			// category except a system node (key id 0).
			item = new MainListItem(type.getKeyID(), type.getSystemID(), 0, 0, type.getName(),
					type.getKeyID() != 0);
		}
		if (item == null) {
			return;
		}
		if (m_window != null) {
			m_window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// The old value is null, so PropertyChangeSupport delivers the event on every selection,
		// even a repeated one.
		m_listeners.firePropertyChange("#TREESELECT#", null, item);
		if (m_window != null) {
			m_window.setCursor(Cursor.getDefaultCursor());
		}
	}
}
