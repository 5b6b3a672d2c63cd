/*
 * Keeps a null-layout panel, a name-to-component map and an ordered name list in step: every
 * insert and remove updates all three together.
 */
package com.braleria.model.panel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 一个界面面板及放在上面的组件：组件按名称登记，并按放入的先后次序保存名称。
 */
public class MenuData {
	private JPanel m_panel = new JPanel(null);
	private Vector m_names = new Vector();
	private Map m_objects = new HashMap();

	/** 放入一个组件，同名的旧组件被替换 */
	public void insertGuiObject(String name, JComponent comp) {
		// Removing first keeps each name only once in the list and the panel; a replaced name
		// moves to the end of the order.
		removeGuiObject(name);
		m_names.add(name);
		m_objects.put(name, comp);
		m_panel.add(comp);
	}

	public void removeGuiObject(String name) {
		JComponent old = (JComponent) m_objects.remove(name);
		if (old != null) {
			m_names.remove(name);
			m_panel.remove(old);
		}
	}

	public JPanel getPanel() {
		return m_panel;
	}

	public Vector getGuiObjectNameVector() {
		return m_names;
	}

	public Map getGuiObjectMap() {
		return m_objects;
	}
}
