/*
 * One lazily created instance, returned by initColorPlaf, holds the colours and the table row
 * height for the whole process. Each colour setter ignores null, so the default in the field
 * initializer stays in place. initColorPLAF copies only the panel, selection and disabled colours
 * and the row height into UIManager. Other code reads every other colour through the getters.
 * Swing reads UIManager defaults when a component's UI is installed, so the setters and
 * initColorPLAF should run before components are created.
 */
package com.braleria.model.Util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * 系统色彩设置(字段状态, 表格, 面板)和表格行高, 由 PLAFFile 从设置文件读入.
 * 设置为 null 的颜色(设置文件中无法解析)保持原值.
 */
public class ColorPLAF {
	/**
	 * Created by the first initColorPlaf call.
	 */
	private static ColorPLAF m_myObject = null;

	/**
	 * Starts at 25 pixels; settableRowHeight stores any int as given.
	 */
	private int m_tableRowHeight = 25;
	// 固定列序列背景色
	private Color m_fixColBackColor = new Color(230, 230, 230);
	// 固定列序列前景色
	private Color m_fixColForeColor = Color.black;
	// 合计行背景色
	private Color m_totalRowBackColor = new Color(255, 255, 204);
	// 合计行前景色
	private Color m_totalRowForeColor = Color.black;
	// 第二种表格行背景色
	private Color m_tableBackColor2 = new Color(240, 245, 255);
	// 禁止输入背景色
	private Color m_prohibitBackColor = new Color(235, 235, 235);
	// 禁止输入前景色
	private Color m_prohibitForeColor = Color.darkGray;
	// 必输背景色
	private Color m_mandatoryBackColor = new Color(255, 255, 220);
	// 必输前景色
	private Color m_mandatoryForeColor = Color.black;
	// 正常背景色
	private Color m_normalBackColor = Color.white;
	// 正常前景色
	private Color m_normalForeColor = Color.black;
	// 错误背景色
	private Color m_errorBackColor = new Color(255, 200, 200);
	// 错误前景色
	private Color m_errorForeColor = Color.red;
	// 失效背景色
	private Color m_activeBackColor = new Color(245, 245, 245);
	// 失效前景色
	private Color m_activeForeColor = Color.gray;
	// 选中背景色
	private Color m_selectBackColor = new Color(184, 207, 229);
	// 选中前景色
	private Color m_selectForeColor = Color.black;
	// 主面板背景色
	private Color m_panelBackgroundColor = new Color(238, 238, 238);
	// 主面板前景色
	private Color m_panelForegroundColor = Color.black;
	// 其它面板背景色
	private Color m_otherBackgroundColor = new Color(245, 245, 245);
	// 其它面板前景色
	private Color m_otherForegroundColor = Color.black;
	// 失效控件前景色
	private Color m_disabledForeColor = Color.gray;

	/**
	 * synchronized, so two threads making the first call cannot create two instances.
	 */
	public static synchronized ColorPLAF initColorPlaf() {
		if (null == m_myObject) {
			m_myObject = new ColorPLAF();
		}
		return m_myObject;
	}

	/**
	 * 把面板, 选中和失效的颜色以及表格行高放入 Swing 的缺省设置
	 */
	public void initColorPLAF() {
		UIManager.put("Panel.background", m_panelBackgroundColor);
		UIManager.put("Panel.foreground", m_panelForegroundColor);
		UIManager.put("Table.selectionBackground", m_selectBackColor);
		UIManager.put("Table.selectionForeground", m_selectForeColor);
		UIManager.put("TextField.inactiveForeground", m_disabledForeColor);
		UIManager.put("Label.disabledForeground", m_disabledForeColor);
		// new Integer boxes the height because UIManager stores Objects.
		UIManager.put("Table.rowHeight", new Integer(m_tableRowHeight));
	}

	public int getTableRowHeight() {
		return m_tableRowHeight;
	}

	public void settableRowHeight(int value) {
		// UIManager sees the new height only when initColorPLAF runs again.
		m_tableRowHeight = value;
	}

	/**
	 * Paired with setFixColBackColor; the getter and setter names differ but share this field.
	 */
	public Color getColBackField_Fix() {
		return m_fixColBackColor;
	}

	public void setFixColBackColor(Color value) {
		if (null != value) {
			m_fixColBackColor = value;
		}
	}

	public Color getColForeField_Fix() {
		return m_fixColForeColor;
	}

	public void setFixColForeColor(Color value) {
		if (null != value) {
			m_fixColForeColor = value;
		}
	}

	/**
	 * Not copied into UIManager; callers read it directly.
	 */
	public Color getRowBackTotal() {
		return m_totalRowBackColor;
	}

	public void setTotalRowBackColor(Color value) {
		if (null != value) {
			m_totalRowBackColor = value;
		}
	}

	public Color getRowForeTotal() {
		return m_totalRowForeColor;
	}

	public void setTotalRowForeColor(Color value) {
		if (null != value) {
			m_totalRowForeColor = value;
		}
	}

	/**
	 * Paired with settableBackColor2.
	 */
	public Color getTableBack2() {
		return m_tableBackColor2;
	}

	public void settableBackColor2(Color value) {
		if (null != value) {
			m_tableBackColor2 = value;
		}
	}

	public Color getBackField_Prohibit() {
		return m_prohibitBackColor;
	}

	public void setProhibitBackColor(Color value) {
		if (null != value) {
			m_prohibitBackColor = value;
		}
	}

	public Color getForeField_Prohibit() {
		return m_prohibitForeColor;
	}

	public void setProhibitForeColor(Color value) {
		if (null != value) {
			m_prohibitForeColor = value;
		}
	}

	public Color getBackField_Mandatory() {
		return m_mandatoryBackColor;
	}

	public void setMandatoryBackColor(Color value) {
		if (null != value) {
			m_mandatoryBackColor = value;
		}
	}

	public Color getForeField_Mandatory() {
		return m_mandatoryForeColor;
	}

	public void setMandatoryForeColor(Color value) {
		if (null != value) {
			m_mandatoryForeColor = value;
		}
	}

	public Color getBackField_Normal() {
		return m_normalBackColor;
	}

	public void setNormalBackColor(Color value) {
		if (null != value) {
			m_normalBackColor = value;
		}
	}

	public Color getForeField_Normal() {
		return m_normalForeColor;
	}

	public void setNormalForeColor(Color value) {
		if (null != value) {
			m_normalForeColor = value;
		}
	}

	public Color getBackField_Error() {
		return m_errorBackColor;
	}

	public void setErrorBackColor(Color value) {
		if (null != value) {
			m_errorBackColor = value;
		}
	}

	public Color getForeField_Error() {
		return m_errorForeColor;
	}

	public void setErrorForeColor(Color value) {
		if (null != value) {
			m_errorForeColor = value;
		}
	}

	/**
	 * Returns the field that setActiveBackColor sets, so "Inactive" here and "Active" in the
	 * setter name the same colour.
	 */
	public Color getBackField_Inactive() {
		return m_activeBackColor;
	}

	public void setActiveBackColor(Color value) {
		if (null != value) {
			m_activeBackColor = value;
		}
	}

	/**
	 * Returns the field that setActiveForeColor sets.
	 */
	public Color getForeField_Inactive() {
		return m_activeForeColor;
	}

	public void setActiveForeColor(Color value) {
		if (null != value) {
			m_activeForeColor = value;
		}
	}

	/**
	 * initColorPLAF copies this into Table.selectionBackground.
	 */
	public Color getSelectBack() {
		return m_selectBackColor;
	}

	public void setSelectBackColor(Color value) {
		if (null != value) {
			m_selectBackColor = value;
		}
	}

	public Color getSelectFore() {
		return m_selectForeColor;
	}

	public void setSelectForeColor(Color value) {
		if (null != value) {
			m_selectForeColor = value;
		}
	}

	/**
	 * initColorPLAF copies this into Panel.background; a later change needs another initColorPLAF
	 * call.
	 */
	public Color getBackPanelColor() {
		return m_panelBackgroundColor;
	}

	public void setPanelBackgroundColor(Color value) {
		if (null != value) {
			m_panelBackgroundColor = value;
		}
	}

	public Color getForePanelColor() {
		return m_panelForegroundColor;
	}

	public void setPanelForegroundColor(Color value) {
		if (null != value) {
			m_panelForegroundColor = value;
		}
	}

	public Color getBackOtherColor() {
		return m_otherBackgroundColor;
	}

	public void setOtherBackgroundColor(Color value) {
		if (null != value) {
			m_otherBackgroundColor = value;
		}
	}

	/**
	 * Paired with setOtherForegroundColor.
	 */
	public Color getOtherForeColor() {
		return m_otherForegroundColor;
	}

	public void setOtherForegroundColor(Color value) {
		if (null != value) {
			m_otherForegroundColor = value;
		}
	}

	/**
	 * initColorPLAF copies this into both TextField.inactiveForeground and
	 * Label.disabledForeground.
	 */
	public Color getForeDisableColor() {
		return m_disabledForeColor;
	}

	public void setDisabledForeColor(Color value) {
		if (null != value) {
			m_disabledForeColor = value;
		}
	}
}
