/*
 * Shows systems, categories and functions as a tree rebuilt from the database, and maintains them
 * through right-click menus. getMyObject lazily creates and shows a single instance, and
 * isCanDesign is true for manager or admin users. Every menu action goes through item, which turns
 * any exception into an error dialog and then reloads the tree. New functions are saved with a
 * type code, design opens the wizard matching that code, and copying a function also copies its
 * edit, bill, list, process and report objects into the target system.
 */
package com.braleria.design.mainEdit;

import com.braleria.DB.DBConnect;
import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.design.list.HrefEditDailog;
import com.braleria.design.tools.BillDailog;
import com.braleria.design.tools.EditDailog;
import com.braleria.design.tools.ProcessDailog;
import com.braleria.gui.main.RunFunction;
import com.braleria.gui.right.TreeMenu;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import com.braleria.netGui.define.ChangeDefSetDialog;
import com.braleria.netGui.define.FromatUpDialog;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.util.Vector;

/**
 * 开发中心: 系统, 类别和功能菜单的树; 从节点的右键菜单维护它们, 打开各设计向导.
 */
public class MenuEditFrame extends JFrame {
	/** 功能类型: 编辑窗体(列表加编辑), 单记录编辑, 单据, 处理, 报表, 链接 */
	public static final int TYPE_EDIT = 1;
	public static final int TYPE_BILL = 2;
	public static final int TYPE_PROCESS = 3;
	public static final int TYPE_REPORT = 4;
	public static final int TYPE_SINGLE = 6;
	public static final int TYPE_LINK = 8;
	/**
	 * TYPES and TYPE_TITLES are index-aligned, and addMenu maps the chosen title to a code by its
	 * index. For example, the third title maps to TYPE_BILL, which is 2.
	 */
	private static final int[] TYPES = {TYPE_EDIT, TYPE_SINGLE, TYPE_BILL, TYPE_PROCESS, TYPE_REPORT, TYPE_LINK};
	private static final String[] TYPE_TITLES = {"编辑窗体", "单记录编辑", "单据", "处理", "报表", "链接"};

	/**
	 * The single instance, created on first request; closing the window ends the program.
	 */
	private static MenuEditFrame m_myObject = null;
	private final DefaultMutableTreeNode m_root = new DefaultMutableTreeNode(BundleData.getString("开发中心"));
	private final JTree m_tree = new JTree(m_root);

	public static boolean isCanDesign() {
		AhSystemInit init = AhSystemInit.getMy(null);
		return init.isManagerUser() || init.isAdmin();
	}

	public static MenuEditFrame getMyObject() {
		if (null == m_myObject) {
			m_myObject = new MenuEditFrame();
			m_myObject.setVisible(true);
		}
		return m_myObject;
	}

	private MenuEditFrame() {
		super(BundleData.getString("开发中心") + " - " + AhSystemInit.getMy(null).getUserName());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// 关闭窗口(和菜单的退出)结束程序前记下用户的退出时间
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				AUserDB.saveOutTime(null);
			}
		});
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu(BundleData.getString("系统"));
		menu.add(item("新增系统", this::addSystem));
		menu.add(item("远端请求转化定义", () -> new ChangeDefSetDialog(this, true)));
		menu.add(item("交互格式上传", () -> {
			FromatUpDialog dialog = new FromatUpDialog(this, true);
			dialog.pack();
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		}));
		menu.add(item("刷新", this::loadTree));
		menu.addSeparator();
		// Exit posts a WINDOW_CLOSING event instead of exiting directly, so the logout-time
		// listener and the exit-on-close path both run.
		menu.add(item("退出", () -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING))));
		bar.add(menu);
		setJMenuBar(bar);
		// The popup is checked on both press and release because platforms differ on which event
		// is the popup trigger.
		m_tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
		getContentPane().add(new JScrollPane(m_tree), BorderLayout.CENTER);
		loadTree();
		setSize(420, 600);
		setLocationRelativeTo(null);
	}

	private interface Action {
		/**
		 * Unlike Runnable, this allows checked exceptions, which item catches and reports.
		 */
		void run() throws Exception;
	}

	private JMenuItem item(String title, Action action) {
		JMenuItem item = new JMenuItem(BundleData.getString(title));
		item.addActionListener(e -> {
			try {
				action.run();
			} catch (Exception ex) {
				Log.error("MenuEditFrame", ex);
				JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
			}
			// The tree is reloaded after every action, including ones that failed or were
			// cancelled.
			loadTree();
		});
		return item;
	}

	/**
	 * 由数据库重建树: 系统, 按编码分层的类别, 功能
	 */
	public void loadTree() {
		MenuTreeAll all = new MenuTreeAll();
		AMenuTreeDB.loadAllType(all);
		AMenuTreeDB.loadAllMenu(all);
		TreeMenu.fillNodes(m_root, all);
		((DefaultTreeModel) m_tree.getModel()).reload();
		// getRowCount grows as rows expand, so the loop also reaches the newly visible child rows
		// and leaves the whole tree expanded.
		for (int i = 0; i < m_tree.getRowCount(); i++) {
			m_tree.expandRow(i);
		}
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
		// A click that hits no node shows no menu.
		if (path == null) {
			return;
		}
		// The clicked node is selected so the user can see which node the menu acts on.
		m_tree.setSelectionPath(path);
		Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		JPopupMenu menu = new JPopupMenu();
		if (value instanceof MenuTreeModel) {
			MenuTreeModel type = (MenuTreeModel) value;
			menu.add(item("新增类别", () -> addType(type)));
			// A key ID of 0 marks a system node. Functions can be added only under categories, and
			// the file and delete labels switch between system and category.
			if (type.getKeyID() > 0) {
				menu.add(item("新增功能", () -> addMenu(type)));
			}
			menu.add(item("修改名称", () -> renameType(type)));
			menu.add(item(type.getKeyID() == 0 ? "系统文件" : "类别文件", () -> typeFile(type)));
			menu.add(item(type.getKeyID() == 0 ? "删除系统" : "删除类别", () -> deleteType(type)));
		} else if (value instanceof AMenuEditModel) {
			AMenuEditModel model = (AMenuEditModel) value;
			menu.add(item("设计", () -> design(model)));
			menu.add(item("运行", () -> RunFunction.runMenu(model.getKeyID(), false, model.getSystemID(), this)));
			menu.add(item("修改名称", () -> renameMenu(model)));
			menu.add(item("链接", () -> editHref(model)));
			menu.add(item("修改", () -> changeMenu(model)));
			menu.add(item("复制到", () -> copyMenu(model)));
			menu.add(item("删除功能", () -> AMenuTreeDB.delMenu(model.getSystemID(), model.getTypeID(),
					model.getKeyID(), DBConnect.getConn())));
		} else {
			menu.add(item("新增系统", this::addSystem));
		}
		menu.show(m_tree, e.getX(), e.getY());
	}

	private String ask(String title, Object value) {
		Object text = JOptionPane.showInputDialog(this, BundleData.getString(title), value);
		// Returns the trimmed text, or null for cancel or blank input; callers treat null as
		// cancel.
		return text == null || text.toString().trim().length() == 0 ? null : text.toString().trim();
	}

	private void addSystem() throws Exception {
		String name = ask("系统名称", "");
		if (name != null) {
			String code = AMenuTreeDB.getNewCode(0, "", DBConnect.getConn());
			AMenuTreeDB.saveSystem(name, name, code, true);
		}
	}

	private void addType(MenuTreeModel parent) {
		String name = ask("类别名称", "");
		if (name != null) {
			MenuTreeModel type = new MenuTreeModel();
			type.setSystemID(parent.getSystemID());
			type.setMyCode(AMenuTreeDB.getNewCode(parent.getSystemID(),
					parent.getKeyID() == 0 ? "" : parent.getMyCode(), DBConnect.getConn()));
			type.setName(name);
			type.setMemo(name);
			// New categories are saved with state 0; renameType and changeMenu save edits with
			// state 1.
			type.setState(0);
			AMenuTreeDB.saveType(type);
		}
	}

	private void renameType(MenuTreeModel type) throws Exception {
		String name = ask("名称", type.getName());
		if (name == null) {
			return;
		}
		// A system is renamed through updateTitle with zero category and function IDs; a category
		// is renamed through saveType.
		if (type.getKeyID() == 0) {
			AMenuTreeDB.updateTitle(name, type.getSystemID(), 0, 0, DBConnect.getConn(), "", "", "");
		} else {
			type.setName(name);
			type.setState(1);
			AMenuTreeDB.saveType(type);
		}
	}

	private void typeFile(MenuTreeModel type) {
		JFileChooser chooser = new JFileChooser();
		// For a system, the chosen file's path and name are saved with no preselection. For a
		// category, its existing file is preselected when getFile returns one.
		if (type.getKeyID() == 0) {
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getAbsolutePath();
				AMenuTreeDB.saveSystemFile(type.getSystemID(), 0, path, chooser.getSelectedFile().getName(),
						DBConnect.getConn());
			}
			return;
		}
		File file = AMenuTreeDB.getFile(type.getSystemID(), type.getKeyID(), type.getName());
		if (file != null) {
			chooser.setSelectedFile(file);
		}
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			AMenuTreeDB.saveFile(chooser.getSelectedFile(), type.getSystemID(), type.getKeyID());
		}
	}

	private void deleteType(MenuTreeModel type) throws Exception {
		// Only YES proceeds; No, Cancel or closing the dialog keeps the node.
		if (JOptionPane.showConfirmDialog(this, BundleData.getString("确定删除") + " " + type.getName() + "?")
				!= JOptionPane.YES_OPTION) {
			return;
		}
		if (type.getKeyID() == 0) {
			// A system is deleted through delMenu with zero category and function IDs; a category
			// through deleteType.
			AMenuTreeDB.delMenu(type.getSystemID(), 0, 0, DBConnect.getConn());
		} else {
			AMenuTreeDB.deleteType(type.getKeyID(), type.getSystemID());
		}
	}

	private void addMenu(MenuTreeModel type) throws Exception {
		String title = ask("功能名称", "");
		if (title == null) {
			return;
		}
		Object kind = JOptionPane.showInputDialog(this, BundleData.getString("功能类型"), title,
				JOptionPane.QUESTION_MESSAGE, null, TYPE_TITLES, TYPE_TITLES[0]);
		if (kind == null) {
			return;
		}
		// kind is always one of TYPE_TITLES because the dialog offers only those, so indexOf finds
		// it.
		int typeOperation = TYPES[java.util.Arrays.asList(TYPE_TITLES).indexOf(kind)];
		AMenuTreeDB.SaveMenuObj(type.getMyCode(), title, type.getSystemID(), type.getKeyID(), 2,
				DBConnect.getConn(), typeOperation, "", title, "");
	}

	private void renameMenu(AMenuEditModel model) throws Exception {
		String title = ask("名称", model.getTitle());
		if (title != null) {
			// The stored menu is loaded so its icon and link stay unchanged while the title
			// changes.
			AhMenu menu = new AhMenu(model.getKeyID(), model.getSystemID());
			AMenuTreeDB.updateTitle(title, model.getSystemID(), model.getTypeID(), model.getKeyID(),
					DBConnect.getConn(), menu.getIconName(), title, menu.getHref());
		}
	}

	private void editHref(AMenuEditModel model) throws Exception {
		AhMenu menu = new AhMenu(model.getKeyID(), model.getSystemID());
		HrefEditDailog dialog = new HrefEditDailog(this, menu.getHref());
		// Only an OK in the link dialog saves, and the title and icon are kept.
		if (dialog.isOK()) {
			AMenuTreeDB.updateTitle(model.getTitle(), model.getSystemID(), model.getTypeID(), model.getKeyID(),
					DBConnect.getConn(), menu.getIconName(), model.getTitle(), dialog.getHref());
		}
	}

	/**
	 * 修改顺序, 首页和有效标志
	 */
	private void changeMenu(AMenuEditModel model) {
		JTextField order = new JTextField(String.valueOf(model.getLngOrder()));
		JTextField home = new JTextField(String.valueOf(model.getLngHome()));
		JCheckBox active = new JCheckBox(BundleData.getString("有效"), model.isActive());
		Object[] fields = {BundleData.getString("顺序"), order, BundleData.getString("首页"), home, active};
		if (JOptionPane.showConfirmDialog(this, fields, model.getTitle(), JOptionPane.OK_CANCEL_OPTION)
				== JOptionPane.OK_OPTION) {
			// Non-numeric text throws before saveMenu runs; item reports the error and nothing is
			// saved.
			model.setLngOrder(Integer.parseInt(order.getText().trim()));
			model.setLngHome(Integer.parseInt(home.getText().trim()));
			model.setActive(active.isSelected());
			model.setState(1);
			AMenuTreeDB.saveMenu(model);
		}
	}

	/**
	 * 把功能和它的设计对象复制到另一系统的类别下
	 */
	private void copyMenu(AMenuEditModel model) throws Exception {
		Vector<MenuTreeModel> targets = new Vector<>();
		MenuTreeAll all = new MenuTreeAll();
		AMenuTreeDB.loadAllType(all);
		for (MenuTreeModel type : all.getTypes()) {
			// Possible targets are categories (key ID above 0) that belong to other systems.
			if (type.getKeyID() > 0 && type.getSystemID() != model.getSystemID()) {
				targets.add(type);
			}
		}
		MenuTreeModel target = (MenuTreeModel) JOptionPane.showInputDialog(this, BundleData.getString("目标类别"),
				model.getTitle(), JOptionPane.QUESTION_MESSAGE, null, targets.toArray(), null);
		if (target == null) {
			return;
		}
		AhMenu menu = new AhMenu(model.getKeyID(), model.getSystemID());
		int idSystem = target.getSystemID();
		// Creates the new function under the target category and keeps its ID. The type, icon and
		// link are copied from the source.
		int idMenu = AMenuTreeDB.SaveMenuObj(target.getMyCode(), model.getTitle(), idSystem, target.getKeyID(), 2,
				DBConnect.getConn(), model.getTypeOperation(), menu.getIconName(), model.getTitle(), menu.getHref());
		AhMenu copy = new AhMenu(idMenu, idSystem);
		copy.setTypeOperation(model.getTypeOperation());
		int sys = menu.getSystemID();
		AListModel list = menu.getListID() > 0 ? new AListModel(menu.getListID(), sys, null) : null;
		// 列表引用的编辑窗体和单据一起复制, 复制出的列表改为引用它们
		int editID = menu.getEditID() > 0 || list == null ? menu.getEditID() : list.getEditID();
		int billID = menu.getBillID() > 0 || list == null ? menu.getBillID() : list.getBillID();
		int newEdit = editID > 0 ? copyObject(1, "ah_edit", sys, editID, idSystem) : 0;
		int newBill = billID > 0 ? copyObject(3, "ah_bill", sys, billID, idSystem) : 0;
		copy.setEditID(menu.getEditID() > 0 ? newEdit : 0);
		copy.setBillID(menu.getBillID() > 0 ? newBill : 0);
		if (list != null) {
			// The list is copied, pointed at the new edit and bill IDs in the target system, and
			// saved with state 1.
			AListModel newList = new AListModel(copyObject(2, "ah_list", sys, list.getKeyID(), idSystem), idSystem, null);
			newList.setEditID(newEdit);
			newList.setSystemEditID(idSystem);
			newList.setBillID(newBill);
			newList.setState(1);
			newList.save();
			copy.setListID(newList.getKeyID());
		}
		if (menu.getProcessID() > 0) {
			copy.setProcessID(copyObject(4, "ah_process", sys, menu.getProcessID(), idSystem));
		}
		if (menu.getReportID() > 0) {
			copy.setReportID(copyObject(5, "ah_report", sys, menu.getReportID(), idSystem));
		}
		// Saved last, once every copied object's ID has been set.
		copy.save();
	}

	private int copyObject(int type, String table, int idSystemOld, int idObjectOld, int idSystem) throws Exception {
		Connection conn = DBConnect.getConn();
		// The next free key in the target system's table is fetched on a connection that is
		// released at once; CopyObject then writes the copy under that key.
		int idObject = DataUtil.getSystemKeyNextNo(table, idSystem, conn, -1, -1);
		DBConnect.getConnObject().freeConnection(conn);
		AMenuTreeDB.CopyObject(type, idSystemOld, idObjectOld, idSystem, idObject);
		return idObject;
	}

	/**
	 * 按功能类型打开设计向导
	 */
	private void design(AMenuEditModel model) throws Exception {
		int type = model.getTypeOperation();
		// Edit and single-record functions both open EditDailog. Bill and process functions get
		// their own wizards, and any other type, such as report or link, opens the link editor.
		if (type == TYPE_EDIT || type == TYPE_SINGLE) {
			new EditDailog(this, model.getSystemID(), model.getKeyID(), model.getTitle(), model.getTypeID(), type);
		} else if (type == TYPE_BILL) {
			new BillDailog(this, model.getSystemID(), model.getKeyID(), model.getTitle(), model.getTypeID(), type);
		} else if (type == TYPE_PROCESS) {
			new ProcessDailog(this, model.getSystemID(), model.getKeyID(), model.getTitle(), model.getTypeID(), type);
		} else {
			editHref(model);
		}
	}
}
