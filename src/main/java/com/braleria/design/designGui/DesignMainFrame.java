/*
 * Lets a user arrange a form model's fields on white canvases, one per field group, by dragging
 * them with the mouse, adding text labels and deleting elements, and then writes the layout back.
 * The constructor reads the layout file for the head or the body, runs auto layout when it has no
 * tabs, and builds the canvases in loadTabs. m_datas and the tabs of m_tabs are filled in the same
 * order, and getCurData and save depend on that pairing. One shared MouseAdapter is attached to
 * every element and to each of its children. A press selects the element and records where the
 * drag starts, and a drag moves the element from those recorded points.
 */
package com.braleria.design.designGui;

import com.braleria.design.designGui.Setting.FormPanelData;
import com.braleria.design.other.DesignDataUtil;
import com.braleria.gui.Util.FormDataUtil;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.mainEdit.CFromDataUtil;
import com.braleria.gui.panel.ArchesFrame;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.TextItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * 界面布局设计器：把编辑界面(或单据表头、表体，过程参数界面)的字段放在画布上，每个字段组一页。
 * 字段用鼠标拖动摆放；保存时写回布局文件并存入ah_designfile。没有保存过的界面先自动布局。
 */
public class DesignMainFrame extends ArchesFrame {
	private FormModel m_model;
	private boolean m_isBody;
	private boolean m_isHaveBody;
	/**
	 * The layout file being edited; autoLayout replaces it completely, so loadTabs must run
	 * afterwards to rebuild the canvases from the new file.
	 */
	private FormFile m_formFile;
	/** 各页画布的数据，与m_tabs的页一一对应 */
	private Vector m_datas = new Vector();
	private JTabbedPane m_tabs = new JTabbedPane();
	private JLabel m_status = new JLabel(" ");
	/**
	 * The canvas element shown with a red border; m_selectedBorder keeps that element's own border
	 * so select can put it back.
	 */
	private JComponent m_selected = null;
	private Border m_selectedBorder = null;
	/**
	 * Pointer position on screen at the press, and the element's location at that moment. Screen
	 * coordinates stay stable while the element moves under the pointer, so each drag step adds
	 * the pointer's total offset to the start location.
	 */
	private Point m_pressPoint = null;
	private Point m_startLocation = null;
	private MouseAdapter m_mover = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			// getElement climbs from the clicked child component, such as an input box, up to the
			// element that sits directly on the canvas, so the whole element moves.
			select(getElement(e.getComponent()));
			m_pressPoint = e.getLocationOnScreen();
			m_startLocation = m_selected.getLocation();
		}

		public void mouseDragged(MouseEvent e) {
			Point p = e.getLocationOnScreen();
			// 按5像素对齐，不能移出画布的左上角
			int x = Math.max(0, (m_startLocation.x + p.x - m_pressPoint.x) / 5 * 5);
			int y = Math.max(0, (m_startLocation.y + p.y - m_pressPoint.y) / 5 * 5);
			m_selected.setLocation(x, y);
			showStatus();
		}
	};

	/**
	 * @param model 要设计界面的模型(编辑、单据或过程)
	 * @param title 窗口标题
	 * @param isBody 是否设计单据表体的界面
	 */
	public DesignMainFrame(FormModel model, String title, boolean isBody) {
		m_model = model;
		m_isBody = isBody;
		m_isHaveBody = model.isHaveBody();
		setTitle(title + " - " + model.getTitle());
		try {
			// A read failure is logged and the designer carries on with a new FormFile instead of
			// failing to open.
			m_formFile = CFromDataUtil.getFormFile(model, isBody);
		} catch (Exception ex) {
			Log.error("DesignMainFrame", ex);
			m_formFile = new FormFile();
		}
		// A file without tabs gets an automatic layout before any canvas is built.
		if (m_formFile.getTabs().isEmpty()) {
			autoLayout();
		}
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(900, 650));
		panel.add(getButtonPanel(), BorderLayout.NORTH);
		panel.add(m_tabs, BorderLayout.CENTER);
		panel.add(m_status, BorderLayout.SOUTH);
		loadTabs();
	}

	/** 按字段模型重新自动布局 */
	private void autoLayout() {
		// The file is replaced before newPanelData is called, so the panel data handed to
		// initFormXml refers to the new file. Each resulting tab then takes that data's width and
		// height, and loadTabs will size the canvases to match.
		m_formFile = new FormFile();
		FormPanelData data = newPanelData();
		DesignDataUtil.initFormXml(m_model, m_formFile, m_isBody, m_isHaveBody, data);
		Vector tabs = m_formFile.getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			PanelItem tab = (PanelItem) tabs.get(i);
			tab.setWidth(data.getWidth());
			tab.setHeight(data.getHeight());
		}
	}

	private FormPanelData newPanelData() {
		// Returns a fresh instance on every call, tied to the current m_formFile and to the head
		// or body field model chosen by m_isBody.
		return new FormPanelData(m_model, m_model.getDesignFieldModel(m_isBody), m_formFile);
	}

	/** 把布局文件的各页放到画布上 */
	private void loadTabs() {
		// Clears the selection first so the old element gets its own border back before its canvas
		// is thrown away.
		select(null);
		m_tabs.removeAll();
		m_datas.removeAllElements();
		Vector tabs = m_formFile.getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			PanelItem tab = (PanelItem) tabs.get(i);
			FormPanelData data = newPanelData();
			// A stored size of 0 or less keeps FormPanelData's default of 830 by 500.
			if (tab.getWidth() > 0) {
				data.setWidth(tab.getWidth());
			}
			if (tab.getHeight() > 0) {
				data.setHeight(tab.getHeight());
			}
			DesignDataUtil.readObjectToPanel(data, tab);
			Iterator comps = data.getGuiObjectMap().values().iterator();
			while (comps.hasNext()) {
				addMover((Component) comps.next());
			}
			data.getPanel().setBackground(Color.white);
			m_datas.add(data);
			// Tabs are added in the same order as m_datas, so index i points to the same page in
			// both.
			m_tabs.addTab(BundleData.getString("字段组") + tab.getTabNo(), new JScrollPane(data.getPanel()));
		}
	}

	/** 元素和它的子组件都要接收鼠标，否则输入框、表格会把鼠标事件截走 */
	private void addMover(Component comp) {
		// The recursion reaches nested containers at any depth, and each component gets both the
		// press and the drag listener.
		comp.addMouseListener(m_mover);
		comp.addMouseMotionListener(m_mover);
		if (comp instanceof Container) {
			Component[] children = ((Container) comp).getComponents();
			for (int i = 0; i < children.length; i++) {
				addMover(children[i]);
			}
		}
	}

	/** 鼠标所在组件所属的画布元素(画布的直接子组件) */
	private JComponent getElement(Component comp) {
		while (comp.getParent() != getCurData().getPanel()) {
			comp = comp.getParent();
		}
		return (JComponent) comp;
	}

	private FormPanelData getCurData() {
		// The selected tab index selects the canvas data. With no tabs the index is -1, so addText
		// first checks m_datas, and delete needs a selection, which exists only when there is a
		// canvas.
		return (FormPanelData) m_datas.get(m_tabs.getSelectedIndex());
	}

	private void select(JComponent comp) {
		// The previous element's border is restored before the new one is highlighted, so at most
		// one element is red.
		if (m_selected != null) {
			m_selected.setBorder(m_selectedBorder);
		}
		m_selected = comp;
		if (comp != null) {
			m_selectedBorder = comp.getBorder();
			comp.setBorder(BorderFactory.createLineBorder(Color.red));
		}
		showStatus();
	}

	private void showStatus() {
		if (m_selected == null) {
			m_status.setText(" ");
		} else {
			// Example status: "text1  x=20 y=5" followed by the localized width and height, such
			// as 100 and 25.
			m_status.setText(m_selected.getName() + "  x=" + m_selected.getX() + " y="
					+ m_selected.getY() + " " + BundleData.getString("宽") + "=" + m_selected.getWidth()
					+ " " + BundleData.getString("高") + "=" + m_selected.getHeight());
		}
	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(button("保存", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		}));
		panel.add(button("自动布局", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int ok = JOptionPane.showConfirmDialog(DesignMainFrame.this,
						BundleData.getString("重新布局将丢弃现有布局，是否继续?"),
						BundleData.getString("提示信息"), JOptionPane.OK_CANCEL_OPTION);
				// Only OK rebuilds. autoLayout replaces just the file, so loadTabs has to follow
				// to show it.
				if (ok == JOptionPane.OK_OPTION) {
					autoLayout();
					loadTabs();
				}
			}
		}));
		panel.add(button("添加文字", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addText();
			}
		}));
		panel.add(button("删除", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (m_selected != null) {
					// The element is removed from the current canvas by its component name. The
					// selection is cleared directly rather than through select, so the removed
					// component's border is not restored.
					getCurData().removeGuiObject(m_selected.getName());
					m_selected = null;
					showStatus();
					getCurData().getPanel().repaint();
				}
			}
		}));
		panel.add(button("退出", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		return panel;
	}

	private JButton button(String text, ActionListener action) {
		// The button text is used as a resource key for the localized label.
		JButton button = new CommButton(BundleData.getString(text));
		button.addActionListener(action);
		return button;
	}

	private void addText() {
		// With no canvas there is nowhere to put the text.
		if (m_datas.isEmpty()) {
			return;
		}
		String text = JOptionPane.showInputDialog(this, BundleData.getString("文字"));
		// Cancel returns null; blank input is ignored as well.
		if (text == null || text.trim().length() == 0) {
			return;
		}
		FormPanelData data = getCurData();
		// Picks the lowest unused "textN" name. With text1 and text3 present it takes text2; with
		// none present it takes text1.
		int no = 1;
		while (data.getGuiObjectMap().containsKey("text" + no)) {
			no++;
		}
		TextItem item = new TextItem();
		item.setName("text" + no);
		item.setText(text);
		item.setX(20);
		item.setY(5);
		// Width grows 16 px per character plus 20. For example, a 5-character text gets 100 by 25
		// at (20,5).
		item.setWidth(text.length() * 16 + 20);
		item.setHeight(25);
		JComponent comp = FormDataUtil.addTextInPanel(item, false, true);
		// Stored under the component's name, which is the key that delete and the status line use.
		data.insertGuiObject(comp.getName(), comp);
		addMover(comp);
		data.getPanel().repaint();
		// The new element is selected so it is highlighted and ready to drag or delete.
		select(comp);
	}

	private void save() {
		// Puts the selected element's own border back before the canvases are written.
		select(null);
		try {
			Vector tabs = m_formFile.getTabs();
			for (int i = 0; i < tabs.size(); i++) {
				// Tab i is written from canvas data i under that tab's number, which relies on the
				// order that loadTabs built.
				DesignDataUtil.saveObjectToXml((FormPanelData) m_datas.get(i), m_formFile,
						((PanelItem) tabs.get(i)).getTabNo());
			}
			// The file is stored only after every canvas has been written. An exception in either
			// step shows an error dialog instead of the success message.
			CFromDataUtil.saveFormFile(m_model, m_formFile, m_isBody);
			JOptionPane.showMessageDialog(this, BundleData.getString("界面布局已经保存"),
					BundleData.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			Log.error("save", ex);
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Drops the references to the model, the file, the canvas data and the selection.
	 */
	public void disposePanel() {
		m_model = null;
		m_formFile = null;
		m_datas = null;
		m_selected = null;
	}
}
