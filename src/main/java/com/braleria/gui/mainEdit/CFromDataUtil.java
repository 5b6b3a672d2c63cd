/*
 * Reads and writes a form's layout XML in ah_designfile, in the row marked by the layout value in
 * strMemo and keyed by system and by the id column that fits the model type. Reading returns a
 * FormFile even when no row exists; saving finds or inserts that row, then updates only the header
 * or body column. Each method takes its own connection and closes it in finally.
 */
package com.braleria.gui.mainEdit;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.process.ProcessMode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 界面布局文件的读写。一个编辑界面、单据或过程的布局存放在ah_designfile的一行中：
 * xmlFile放编辑界面(单据表头)的布局，bodyXmlFile放单据表体的布局。
 * 这一行以STRMEMO=LAYOUT_FILE标记，isActive='N'，所以不会出现在打印模板列表中。
 */
public class CFromDataUtil {
	/**
	 * Marker stored in strMemo; both the lookup and the insert use it, so changing it would leave
	 * existing layout rows unfound.
	 */
	private static final String LAYOUT_FILE = "FormLayout.xml";

	private static String getIdColumn(FormModel model) {
		// Bill models key by idBill and process models by idProcess; any other FormModel keys by
		// idEdit.
		if (model instanceof BillModel) {
			return "idBill";
		}
		if (model instanceof ProcessMode) {
			return "idProcess";
		}
		return "idEdit";
	}

	/** 读入界面的布局，还没有保存过时得到没有页的布局 */
	public static FormFile getFormFile(FormModel model, boolean isBody) throws Exception {
		String sql = "select " + (isBody ? "bodyXmlFile" : "xmlFile")
				+ " from ah_designfile where idSystem=? and " + getIdColumn(model)
				+ "=? and isReport='N' and strMemo=?";
		byte[] xml = null;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getSystemID());
			pstmt.setInt(2, model.getKeyID());
			pstmt.setString(3, LAYOUT_FILE);
			rs = pstmt.executeQuery();
			// Only the first matching row is read; with none, xml stays null and is passed to
			// FormFile as is.
			if (rs.next()) {
				xml = rs.getBytes(1);
			}
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return new FormFile(xml);
	}

	/** 保存界面的布局，第一次保存时新建ah_designfile行 */
	public static void saveFormFile(FormModel model, FormFile formFile, boolean isBody)
			throws Exception {
		String idColumn = getIdColumn(model);
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select idDesignFile from ah_designfile where idSystem=? and "
					+ idColumn + "=? and isReport='N' and strMemo=?");
			pstmt.setInt(1, model.getSystemID());
			pstmt.setInt(2, model.getKeyID());
			pstmt.setString(3, LAYOUT_FILE);
			rs = pstmt.executeQuery();
			// 0 stands for no existing layout row.
			int idkey = rs.next() ? rs.getInt(1) : 0;
			// The first result set and statement are closed before pstmt is reused; rs is set to
			// null so finally does not close it again.
			rs.close();
			rs = null;
			pstmt.close();
			if (idkey == 0) {
				// The new row gets the next key for the system, is inactive and not a report, and
				// carries the model's name and title; its XML columns are filled by the update
				// below.
				idkey = DataUtil.getSystemKeyNextNo("ah_designfile", model.getSystemID(), conn, -1, -1);
				pstmt = conn.prepareStatement("insert into ah_designfile(idDesignFile,idSystem,"
						+ idColumn + ",name,title,strMemo,isReport,isActive,isDefault,isSystem)"
						+ " values (?,?,?,?,?,?,'N','N','N','Y')");
				pstmt.setInt(1, idkey);
				pstmt.setInt(2, model.getSystemID());
				pstmt.setInt(3, model.getKeyID());
				pstmt.setString(4, model.getName());
				pstmt.setString(5, model.getTitle());
				pstmt.setString(6, LAYOUT_FILE);
				pstmt.executeUpdate();
				pstmt.close();
			}
			// Only one column is written, so saving the body layout leaves the header layout
			// untouched and the reverse.
			pstmt = conn.prepareStatement("update ah_designfile set "
					+ (isBody ? "bodyXmlFile" : "xmlFile")
					+ "=? where idDesignFile=? and idSystem=?");
			pstmt.setBytes(1, formFile.toXml());
			pstmt.setInt(2, idkey);
			pstmt.setInt(3, model.getSystemID());
			pstmt.executeUpdate();
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
}
