/*
 * Builds a query bar from the form's fixed conditions, with a label and a text box for each
 * condition. Each box is registered in the caller's component map under "find_" plus the condition
 * name. Typing writes the trimmed text straight into the condition model. Pressing Enter asks the
 * owning report window to save the condition values and reload its data.
 */
package com.braleria.gui.find;

import com.braleria.gui.panel.IReportPanel;
import com.braleria.model.Util.AEditor;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.refAndFind.FindFieldModel;

import java.awt.GridLayout;
import java.awt.Window;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 报表窗口的查询条件栏: 显示在查询栏上的条件(getFixFind)每行三个, 左边标题右边输入框. 输入框名为 "find_" 加条件名,
 * 放入窗口的控件表; 输入的文字即条件的值(空为没有值). 在输入框中回车时窗口按条件查询.
 */
public class FindInReportPanel extends JPanel {

	private Window m_window = null;

	public FindInReportPanel(IRunDataSource model, Map components) {
		// Six grid columns hold three label-and-box pairs per row, and rows are added as needed.
		super(new GridLayout(0, 6, 5, 3));
		setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
		Vector fields = model.getFindCondition().getFixFind();
		for (int i = 0; i < fields.size(); i++) {
			FindFieldModel field = (FindFieldModel) fields.get(i);
			FindText text = new FindText(field);
			add(new JLabel(field.getTitle(), JLabel.RIGHT));
			add(text);
			components.put(text.getName(), text);
		}
	}

	/**
	 * 所在窗口; 它是报表窗口(IReportPanel)时回车查询
	 */
	public void setIWindow(Window window) {
		m_window = window;
	}

	private class FindText extends JTextField implements AEditor {

		FindText(final FindFieldModel field) {
			setName("find_" + field.getName());
			// The box is filled before the listener is added, so the initial value is not written
			// back into the condition.
			setValue(field.getValue());
			getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					changedUpdate(e);
				}

				public void removeUpdate(DocumentEvent e) {
					changedUpdate(e);
				}

				public void changedUpdate(DocumentEvent e) {
					String value = getText().trim();
					// Trimmed text is stored, and blank text stores null, meaning the condition
					// has no value.
					field.setValue(value.length() == 0 ? null : value);
				}
			});
			addActionListener(e -> {
				// Until setIWindow is given a report window, pressing Enter does nothing.
				if (m_window instanceof IReportPanel) {
					((IReportPanel) m_window).saveFindValue();
					((IReportPanel) m_window).refurbishData(false);
				}
			});
		}

		public void setValue(Object value) {
			setText(null == value ? "" : value.toString());
		}
	}
}
