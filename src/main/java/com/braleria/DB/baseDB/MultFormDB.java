/*
 * Reads and writes multi-form tab rows (AH_MULTIFORM) and the field links between lists
 * (Ah_MultlLnk), and loads the field and find-value choices a link editor offers. Each load method
 * builds a SELECT from ids on the model or arguments, reads each row by column position and passes
 * it to one callback on the given model. The two saveModel overloads choose insert, update or
 * delete from the item's state, draw a new key from DataUtil before inserting, and bind the
 * free-text columns as parameters. Each method that runs SQL takes its own connection from
 * DBConnect and releases it through DBUtil.closeRS.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListMultLnkModel;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MultFormDB {
	/**
	 * Loads the tabs whose source list and system match the model, in TabNo order, joined to
	 * ah_list so that column 6 carries the target list's title. initAll takes iconName before
	 * idList, so its argument order differs from the column order. An SQLException is logged and
	 * ends the loop, keeping the rows already passed to the model.
	 */
	public static void loadAllMult(AListmultlModel model) {
		StringBuffer strSQL = new StringBuffer("select a.idTab,a.idListSource,a.TabNo,a.title,a.idList")
				.append(",b.title,a.iconName,a.memo,a.idSystem,a.idSystemList,a.content ")
				.append(" from AH_MULTIFORM a ")
				.append(" join ah_list b on a.idlist=b.idlist and a.idSystemList=b.idSystem")
				.append(" where idListSource=").append(model.getListID()).append("     and a.idSystem=")
				.append(model.getSystemID()).append(" order by a.TabNo ");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int idParent = rs.getInt(2);
				int TabNo = rs.getInt(3);
				String title = rs.getString(4);
				int idList = rs.getInt(5);
				String listTitle = rs.getString(6);
				String iconName = rs.getString(7);
				String memo = rs.getString(8);
				int idSystem = rs.getInt(9);
				int idSystemList = rs.getInt(10);
				String content = rs.getString(11);
				model.initAll(idKey, idParent, TabNo, title, iconName, idList, listTitle, memo, idSystem, idSystemList,
						content);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllList", sqle);
		} finally {
			// Runs on success and on error, so the connection from DBConnect.getConn is released
			// either way.
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	/**
	 * Reaches the find values through the list's idFind in ah_list. Each (idFindValue, name) row
	 * goes to loadFindField together with the caller's idList and idSystem, not with ids read from
	 * the row.
	 */
	public static void loadFindFields(AListMultLnkModel model, int idList, int idSystem) {
		StringBuffer strSQL = new StringBuffer("select a.idFindValue,a.name from ah_findvalue a")
				.append(" join ah_list b on a.idFind=b.idFind and a.idSystem=b.idSystem").append(" where b.idList=")
				.append(idList).append(" and b.idSystem=").append(idSystem);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				model.loadFindField(idKey, name, idList, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllList", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	/**
	 * The argument order here is (idSystem, idList), the reverse of loadFindFields, so callers
	 * must not swap them.
	 */
	public static void loadMultFields(AListMultLnkModel model, int idSystem, int idList) {
		StringBuffer strSQL = new StringBuffer("select idListField,title ")
				.append(" from ah_listfield where idList=").append(idList).append(" and idSystem=").append(idSystem);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				model.loadAllField(idKey, name, idList, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllList", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	/**
	 * Loads the links from the model's list and system to its target list and system. The joins
	 * resolve names on both sides: the source field (d) and the from-list (g) use idSystem, while
	 * the target list (c), target field (e) and find value (f) use idSystemTo. They are inner
	 * joins, so a link whose referenced row is missing is not returned.
	 */
	public static void loadMultLnk(AListMultLnkModel model) {
		StringBuffer strSQL = new StringBuffer("select a.idTabLnk,a.idList,a.idListField,d.name")
				.append(",a.idListTrage,c.title,a.idListFieldTraget,e.name,a.idFindValue")
				.append(",f.name,a.idSystem,a.idSystemTo,g.title,a.idlistFrom,a.content")
				.append(" from ah_multlLnk a")
				.append(" join ah_list c on a.idListTrage=c.idList and a.idSystemTo=c.idSystem")
				.append(" join ah_listField d on a.idListField=d.idListField  and a.idSystem=d.idSystem")
				.append(" join ah_listField e on a.idListFieldTraget=e.idListField and a.idSystemTo=e.idSystem")
				.append(" join ah_findvalue f on a.idFindValue=f.idFindValue and a.idSystemTo=f.idSystem")
				.append(" join ah_list g on a.idlistFrom=g.idList and a.idSystem=g.idSystem")
				.append(" where a.idList=").append(model.getListID()).append(" and a.idsystem=")
				.append(model.getSystemID()).append(" and a.idListTrage=").append(model.getListTo())
				.append(" and a.idsystemTo=").append(model.getSystemTo())
				.append(" order by a.idSystem,a.idList,g.title,c.title,d.name");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				int idList = rs.getInt(2);
				// Column 3 is the source field id and column 4 its name from the d join.
				int idListFieldSource = rs.getInt(3);
				String listFieldNameSource = rs.getString(4);
				int idTargetList = rs.getInt(5);
				String TargetListTitle = rs.getString(6);
				int idListFieldTo = rs.getInt(7);
				String listFieldNameTo = rs.getString(8);
				int idFindField = rs.getInt(9);
				String FindField = rs.getString(10);
				int idSystem = rs.getInt(11);
				int idSystemTo = rs.getInt(12);
				// Column 13 is g.title, the title of the idListFrom list, and is passed to the
				// model as the source list title.
				String sourceListTitle = rs.getString(13);
				int idListFrom = rs.getInt(14);
				String content = rs.getString(15);

				model.initItemAll(idKey, idList, idTargetList, sourceListTitle, TargetListTitle, idListFieldSource,
						listFieldNameSource, idListFieldTo, listFieldNameTo, idFindField, FindField, idSystem,
						idSystemTo, idListFrom, content);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllList", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	// state: 0 = insert, 1 = update, 2 = delete, 3 = saved
	public static void saveModel(AListMultLnkItem model) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		// Only states 0 to 2 open a connection. For any other state strSQL stays empty, so the
		// execute block below is skipped and the null conn is never used.
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The key is drawn on the same connection that runs the insert. If the insert fails,
			// DataUtil.clearPK receives that exception and connection.
			idkey = DataUtil.getSystemKeyNextNo("Ah_MultlLnk", model.getSystemID(), conn, -1, -1);
			// content is the only bound parameter (index 1) in both the insert and the update. The
			// delete has none, which is why setString is limited to states 0 and 1.
			strSQL.append(" insert into Ah_MultlLnk(idTabLnk,idList,idListField")
					.append(",idListTrage,idListFieldTraget,idFindValue,idSystem").append(",idSystemTo,idListFrom,content")
					.append(") values (").append(idkey).append(",").append(model.getListID()).append(",")
					.append(model.getListFieldID()).append(",").append(model.getTargetListID()).append(",")
					.append(model.getListFieldIDTo()).append(",").append(model.getFindFieldID()).append(",")
					.append(model.getSystemID()).append(",").append(model.getSystemIDTo()).append(",")
					.append(model.getListFromID()).append(",?)");
		} else if (model.getState() == 1) {
			strSQL.append(" update Ah_MultlLnk set  idList=").append(model.getListID()).append(",idFindValue=")
					.append(model.getFindFieldID()).append(",idListField=").append(model.getListFieldID())
					.append(",idListTrage=").append(model.getTargetListID()).append(",idListFieldTraget=")
					.append(model.getListFieldIDTo()).append(",idSystemTo=").append(model.getSystemIDTo())
					.append(",idListFrom=").append(model.getListFromID()).append(",content=?").append(" where idTabLnk=")
					.append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		} else if (model.getState() == 2) {
			// The idTabLnk>0 condition means an item whose key is 0 or negative deletes no row.
			strSQL.append(" delete Ah_MultlLnk where idTabLnk=").append(model.getKeyID())
					.append(" and idTabLnk>0 and idSystem=").append(model.getSystemID());
		}

		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				if (model.getState() == 0 || model.getState() == 1) {
					pstmt.setString(1, model.getContent());
				}
				pstmt.executeUpdate();

				// The key is stored only after executeUpdate returns, so a failed insert leaves
				// the item's key as it was.
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}

				// Setting state 3 makes a repeated save a no-op. A deleted item keeps state 2.
				if (model.getState() == 1 || model.getState() == 0) {
					model.setState(3);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// An error with code 0 is not rethrown: the method returns normally and leaves the
				// key and state unchanged.
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}

			} finally {
				DBUtil.closeRS(pstmt, null, conn);
				strSQL = null;
			}
		}
	}

	/**
	 * Uses the same state scheme as the link overload, but it does not change the item's state
	 * after a successful write.
	 */
	public static void saveModel(AListmultItem model) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;

		Connection conn = null;
		if (model.getState() <= 2) {
			conn = DBConnect.getConn();
		}

		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("AH_MULTIFORM", model.getSystemID(), conn, -1, -1);
			// The four placeholders are title, iconName, memo and content, in that order, in both
			// the insert and the update, matching setString indexes 1 to 4 below.
			strSQL.append(" insert into AH_MULTIFORM(idTab,idListSource,TabNo,title,idList")
					.append(",iconName,memo,idSystem,idSystemList,content").append(") values (").append(idkey).append(",")
					.append(model.getParentID()).append(",").append(model.getTabNo()).append(",?")
					.append(",").append(model.getListTargetID()).append(",?")
					.append(",?")
					.append(",").append(model.getSystemID()).append(",").append(model.getSystemIDList()).append(",?")
					.append(")");
		} else if (model.getState() == 1) {
			strSQL.append(" update AH_MULTIFORM set idListSource=").append(model.getParentID()).append(",TabNo=")
					.append(model.getTabNo()).append(",title=?")
					.append(",idList=").append(model.getListTargetID()).append(",iconName=?")
					.append(",memo=?")
					.append(",idSystemList=").append(model.getSystemIDList()).append(",content=?")
					.append(" where idTab=").append(model.getKeyID()).append(" and idSystem=")
					.append(model.getSystemID());
		} else if (model.getState() == 2) {
			strSQL.append(" delete AH_MULTIFORM where idTab>0 and idTab=").append(model.getKeyID())
					.append(" and idSystem=").append(model.getSystemID());
			// Deleting a tab also removes every link in the same system whose source or target
			// list is the tab's target list. This runs through DBUtil.executeUpdate before, and
			// separately from, the tab delete on conn.
			StringBuffer strSQL2 = new StringBuffer(" delete Ah_MultlLnk where (idList=")
					.append(model.getListTargetID()).append(" or idListTrage=").append(model.getListTargetID())
					.append(" ) and idTabLnk>0 and idSystem=").append(model.getSystemID());
			DBUtil.executeUpdate(strSQL2.toString(), "");
			strSQL2 = null;
		}

		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				if (model.getState() == 0 || model.getState() == 1) {
					pstmt.setString(1, model.getTitle());
					pstmt.setString(2, model.getIconName());
					pstmt.setString(3, model.getMemo());
					pstmt.setString(4, model.getContent());
				}

				pstmt.executeUpdate();

				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} finally {
				DBUtil.closeRS(pstmt, null, conn);
				strSQL = null;
			}
		}
	}
}
