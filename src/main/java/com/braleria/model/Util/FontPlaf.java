/*
 * Holds five Swing font settings in a lazily created singleton and pushes them into the UIManager
 * defaults. initPlaf selects the cross-platform look and feel with bold Metal fonts turned off.
 * initFontPlaf2 maps each font onto its group of UIManager keys, so it must run after the fonts
 * are set and before the components are created. The setters only change the stored fonts;
 * UIManager sees the new fonts only when initFontPlaf2 runs again.
 */
package com.braleria.model.Util;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * 系统字体设置: 菜单, 标签, 系统缺省, 编辑和标题五种字体, 由 PLAFFile 从设置文件读入
 */
public class FontPlaf {
	private static FontPlaf m_myObject = null;

	/**
	 * Defaults are plain 12-point Dialog for four groups and bold 14-point Dialog for titles.
	 */
	private FontUIResource m_menuFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private FontUIResource m_labFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private FontUIResource m_sysFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private FontUIResource m_editFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private FontUIResource m_titleFont = new FontUIResource("Dialog", Font.BOLD, 14);

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FontPlaf getFontPlaf() {
		if (null == m_myObject) {
			m_myObject = new FontPlaf();
		}
		return m_myObject;
	}

	/**
	 * 初始化界面外观: 跨平台外观, 不用粗体(中文粗体难以阅读)
	 */
	public static void initPlaf() {
		try {
			UIManager.put("swing.boldMetal", Boolean.FALSE);
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception ex) {
			// A failure is only logged, leaving the current look and feel in place.
			Log.error("initPlaf", ex);
		}
	}

	/**
	 * 把当前字体放入 Swing 的缺省设置, 之后创建的控件使用这些字体
	 */
	public void initFontPlaf2() {
		// Each array lists the UIManager keys that receive one font; table headers and internal
		// frame titles take the title font.
		String[] menuKeys = { "Menu.font", "MenuItem.font", "MenuBar.font", "PopupMenu.font",
				"CheckBoxMenuItem.font", "RadioButtonMenuItem.font" };
		String[] labKeys = { "Label.font", "CheckBox.font", "RadioButton.font", "TitledBorder.font" };
		String[] sysKeys = { "Button.font", "ToggleButton.font", "Panel.font", "ToolBar.font", "TabbedPane.font",
				"ToolTip.font", "OptionPane.font", "List.font", "Tree.font" };
		String[] editKeys = { "TextField.font", "PasswordField.font", "FormattedTextField.font", "TextArea.font",
				"TextPane.font", "EditorPane.font", "ComboBox.font", "Table.font", "Spinner.font" };
		String[] titleKeys = { "TableHeader.font", "InternalFrame.titleFont" };
		putFont(menuKeys, m_menuFont);
		putFont(labKeys, m_labFont);
		putFont(sysKeys, m_sysFont);
		putFont(editKeys, m_editFont);
		putFont(titleKeys, m_titleFont);
	}

	/**
	 * The same FontUIResource instance is shared by every key in a group.
	 */
	private void putFont(String[] keys, FontUIResource font) {
		for (int i = 0; i < keys.length; i++) {
			UIManager.put(keys[i], font);
		}
	}

	public FontUIResource getMenuFont() {
		return m_menuFont;
	}

	public void setMenuFont(FontUIResource value) {
		m_menuFont = value;
	}

	public FontUIResource getLabFont() {
		return m_labFont;
	}

	public void setLabFont(FontUIResource value) {
		m_labFont = value;
	}

	public FontUIResource getSysFont() {
		return m_sysFont;
	}

	public void setSysFont(FontUIResource value) {
		m_sysFont = value;
	}

	public FontUIResource getEditFont() {
		return m_editFont;
	}

	public void setEditFont(FontUIResource value) {
		m_editFont = value;
	}

	public FontUIResource getTitleFont() {
		return m_titleFont;
	}

	public void setTitleFont(FontUIResource value) {
		m_titleFont = value;
	}
}
