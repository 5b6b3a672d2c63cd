package com.braleria.design.list;

import com.braleria.TestDB;
import com.braleria.Ui;
import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.SystemTextRef;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.JTextArea;
import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * J2: a menu's link in HrefEditDailog, as MenuEditFrame opens it (modal) on the stored href: what the dialog shows
 * of the parsed link, and the link it gives back after OK.
 */
public class HrefEditDailogTest {
	private static final int SYS = 9503;
	private static final String EDIT = "?service=external/MyWeb:EditPage";
	private static final String LIST = "?service=external/MyWeb:ListTable";

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into ah_edit(idsystem,idedit,strname,strtitle) values(?,4,'Edit_O','订单表单')", SYS);
		TestDB.exec("insert into ah_list(idsystem,idlist,name,title) values(?,5,'list_O','订单列表')", SYS);
	}

	/** type index, object title, row flag, edit mode index, condition as shown; then the href after OK */
	private static String open(String href) {
		Object[] shown = new Object[5];
		Ui.start();
		Ui.onWindow(HrefEditDailog.class, w -> {
			shown[0] = Ui.all(w, HrefTypeCombox.class).get(0).getSelectedIndex();
			shown[1] = Ui.named(w, SystemTextRef.class, "BillCopyRef").getText();
			shown[2] = Ui.all(w, CheckEdit.class).get(0).getValue();
			for (ComBoxList box : Ui.all(w, ComBoxList.class)) {
				if (!(box instanceof HrefTypeCombox)) {
					shown[3] = box.getSelectedIndex();
				}
			}
			shown[4] = Ui.all(w, JTextArea.class).get(0).getText();
			Ui.all(w, javax.swing.AbstractButton.class).stream().filter(b -> "确定".equals(b.getText()))
					.findFirst().get().doClick();
		});
		HrefEditDailog dialog = new HrefEditDailog(null, href);
		assertTrue(dialog.isOK());
		return Arrays.toString(shown) + " " + dialog.getHref();
	}

	@Test
	public void editLinkWithCondition() {
		String href = EDIT + "&sp=S" + SYS + "&sp=S4&sp=S-1&sp=S2&sp=SIDORDER=1";
		assertEquals("[2, 订单表单, false, 2, IDORDER=1] " + href, open(href));
	}

	@Test
	public void listLinksWithoutCondition() {
		String href = LIST + "&sp=S" + SYS + "&sp=S5&sp=S-1";
		assertEquals("[4, 订单列表, false, 0, ] " + href, open(href));
		href = LIST + "&sp=S" + SYS + "&sp=S5&sp=S#CURROW#";
		assertEquals("[4, 订单列表, true, 0, ] " + href, open(href));
	}
}
