/*
 * Paints a multi-level column header from column titles split on "|". The header height is the
 * largest level count among the model's column names times a fixed level height. Each level is
 * painted left to right, and neighbouring columns sharing the same leading titles are merged into
 * one box. A column with fewer levels stretches its last title down to the bottom. The same header
 * class is installed on the main table and on the locked table.
 */
package com.braleria.gui.element.table;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * 多层列头的表格: 数据列名以 "|" 分层, 例如 "2009|一月|收入"; 相邻列相同的上层标题合并为一格, 层数少的列的最后一层占满下面各层.
 */
public class TableTitleElement extends TableDisplayElement {

	protected void initHeader(JTable table) {
		table.setTableHeader(new TitleHeader(table.getColumnModel()));
	}

	private static class TitleHeader extends JTableHeader {

		TitleHeader(TableColumnModel model) {
			super(model);
		}

		private String[] getTitles(int col) {
			Object value = getColumnModel().getColumn(col).getHeaderValue();
			// A null header becomes "", which splits into a single empty title.
			return String.valueOf(null == value ? "" : value).split("\\|");
		}

		/**
		 * 层数: 表格所有数据列中最多的层数
		 */
		private int getLevels() {
			int levels = 1;
			// Levels are counted from the model's column names, not from the column headers, so
			// the header height is the same for both tables.
			for (int i = 0; null != getTable() && i < getTable().getModel().getColumnCount(); i++) {
				String name = getTable().getModel().getColumnName(i);
				levels = Math.max(levels, null == name ? 1 : name.split("\\|").length);
			}
			return levels;
		}

		private int getLevelHeight() {
			// One level is the font height plus 6 pixels of padding.
			return getFontMetrics(getFont()).getHeight() + 6;
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			size.height = getLevels() * getLevelHeight();
			return size;
		}

		/**
		 * 前 level+1 层标题相同, 且都还有下一层
		 */
		private static boolean isSameGroup(String[] a, String[] b, int level) {
			// Two columns merge at a level only if neither ends at that level; a final title is
			// never merged sideways.
			if (a.length <= level + 1 || b.length <= level + 1)
				return false;
			for (int i = 0; i <= level; i++) {
				if (!a[i].equals(b[i]))
					return false;
			}
			return true;
		}

		protected void paintComponent(Graphics g) {
			int levels = getLevels();
			int height = getLevelHeight();
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			FontMetrics fm = g.getFontMetrics(getFont());
			int count = getColumnModel().getColumnCount();
			for (int level = 0; level < levels; level++) {
				int x = 0;
				for (int col = 0; col < count; col++) {
					String[] titles = getTitles(col);
					int width = getColumnModel().getColumn(col).getWidth();
					// For example, titles A|B|x, A|B|y and A|z: at level 0 all three merge under
					// A. At level 1 the first two merge under B, while A|z draws z down to the
					// bottom. At level 2 x and y are drawn and the third column is skipped. Merged
					// columns advance col, so they are not drawn again.
					if (level < titles.length - 1) {
						while (col + 1 < count && isSameGroup(titles, getTitles(col + 1), level)) {
							col++;
							width += getColumnModel().getColumn(col).getWidth();
						}
					}
					if (level < titles.length && width > 0) {
						// A column's last title takes the height of all remaining levels; for
						// example, 3 levels with the last title at level 1 gives 2 level heights.
						int h = level == titles.length - 1 ? (levels - level) * height : height;
						Graphics cell = g.create(x, level * height, width, h);
						cell.setColor(UIManager.getColor("Table.gridColor"));
						cell.drawRect(0, 0, width - 1, h - 1);
						cell.setColor(getForeground());
						cell.setFont(getFont());
						String text = titles[level];
						// The text is centred in the box but starts at least 2 pixels from its
						// left edge when the text is wider than the box.
						cell.drawString(text, Math.max(2, (width - fm.stringWidth(text)) / 2),
								(h - fm.getHeight()) / 2 + fm.getAscent());
						cell.dispose();
					}
					x += width;
				}
			}
		}
	}
}
