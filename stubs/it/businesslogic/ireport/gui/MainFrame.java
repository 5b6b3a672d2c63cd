/*
 * STAND-IN for the main window of the iReport report designer (it.businesslogic.ireport.gui.MainFrame),
 * an outside program that no package registry serves. It is not the real designer: it only shows the
 * report file it is given and the data-source fields handed to it through getMap(), so that the
 * wizards that open the designer can run.
 */
package it.businesslogic.ireport.gui;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MainFrame extends JFrame {
	private static Map m_map = new HashMap();
	private static String m_reportFile = "";

	/** 启动参数，调用者可在创建窗口前放入数据源等内容 */
	public static Map getMap() {
		return m_map;
	}

	public static void setReportFile(String fileName) {
		m_reportFile = fileName;
	}

	public MainFrame(Map map) {
		super("iReport - " + m_reportFile);
		JTextArea text = new JTextArea();
		text.setEditable(false);
		try {
			text.setText(new String(Files.readAllBytes(new File(m_reportFile).toPath()), Charset.forName("UTF-8")));
		} catch (Exception ex) {
			text.setText(ex.toString());
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(String.valueOf(map)), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
	}

	/** 嵌入方式运行时关闭窗口不退出程序；本替身总是只关闭窗口 */
	public void setEmbeddedIreport(boolean isEmbedded) {
	}

	/** 本替身没有帮助系统 */
	public void setHelpCtxID(String id) {
	}

	public void setFormID(String id) {
		setName(id);
	}
}
