/*
 * Loads and saves the database connection definitions kept in the ah_conn table. loadAllLevel
 * reads every row with a positive idkey, decrypts its password through Secure, and passes each row
 * to AConnModel.initUserModel. saveLevel picks insert, update or delete from the item's state and
 * encrypts the password before binding it. Numeric fields are written into the SQL text, while
 * text fields are bound in the order they are added to the params list. Load failures are logged;
 * save failures with a non-zero vendor code are rethrown as SQLStatementException.
 */
package com.braleria.DB.databaseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Secure;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnDB {
	public static void loadAllLevel(AConnModel model) {
		// The select list order fixes the column indexes 1 to 11 read in the loop below.
		StringBuffer strSQL = new StringBuffer("select idkey,NAME,TYPEDATABASE,HOST")
		.append(",PORT,DBNAME,USERNAME,PWD,MINCONN,MAXCONN,strMemo ");
		strSQL.append(" from ah_conn where idkey>0");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				String name = rs.getString(2);
				int typeDataBase = rs.getInt(3);
				String Host = rs.getString(4);
				int port = rs.getInt(5);
				String dbName = rs.getString(6);
				String userName = rs.getString(7);
				String PWD = rs.getString(8);
				int minConn = rs.getInt(9);
				int maxConn = rs.getInt(10);
				String memo = rs.getString(11);
				// If decryption throws, the value read from the table is passed on unchanged.
				try {
					PWD = Secure.decrypt(PWD);
				} catch (Exception ex) {

				}
				model.initUserModel(idkey, name, typeDataBase, Host, port,
						dbName, userName, PWD, minConn, maxConn, memo);
			}
		} catch (Exception sqle) {
			// Any failure is logged and stops the loop; rows already handed to the model stay
			// there.
			Log.error("loadAllUser", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	public static void saveLevel(AConnItem model) throws SQLStatementException {
		String strSQL = "";
		Connection conn = null;
		String pwd = model.getPWD();
		List<String> params = new ArrayList<String>();
		// If encryption throws, the password is stored as given.
		try {
			pwd = Secure.encrypt(pwd);
		} catch (Exception ex) {

		}
		int idkey = 0;
		// state 0 = insert, 1 = update, 2 = delete
		if ((model.getState() <= 2)) {
			// A connection is opened only for states up to 2; a larger state leaves conn null and
			// strSQL empty, so nothing runs.
			conn = DBConnect.getConn();
		}
		if (model.getState() == 0) {
			// The new key comes from DataUtil.getSystemKeyNextNo for ah_conn, using the same
			// connection as the insert.
			idkey = DataUtil.getSystemKeyNextNo("ah_conn", 0, conn, -1, -1);
			strSQL = new StringBuffer(" insert into ah_conn(idkey,NAME,TYPEDATABASE,HOST")
			.append(" ,PORT,DBNAME,USERNAME,PWD,MINCONN,MAXCONN,strMemo) values (")
			.append(" ").append(idkey)
			.append(",?")
			.append(",").append(model.getTypeDataBase())
			.append(",?")
			.append(",")
			.append(model.getPort()).append(",?")
			.append(",?")
			.append(",?")
			.append(",").append(model.getMinConn()).append(",")
			.append(model.getMaxConn()).append(",?").append(")").toString();
			// The order here must match the placeholders: NAME, HOST, DBNAME, USERNAME, PWD,
			// strMemo. String.valueOf turns a null field into the text "null".
			params.add(String.valueOf(model.getName()));
			params.add(String.valueOf(model.getHost()));
			params.add(String.valueOf(model.getDBName()));
			params.add(String.valueOf(model.getUserName()));
			params.add(String.valueOf(pwd));
			params.add(String.valueOf(model.getMemo()));

		} else if (model.getState() == 1) {
			strSQL = new StringBuffer(" update ah_conn set ")
			.append(" HOST=?")
			.append(",TYPEDATABASE=").append(model.getTypeDataBase())
			.append(",PORT=").append(model.getPort())
			.append(",DBNAME=?")
			.append(",USERNAME=?")
			.append(",NAME=?")
			.append(",PWD=?")
			.append(",MINCONN=").append(model.getMinConn())
			.append(",MAXCONN=").append(model.getMaxConn())
			.append(",strMemo=?")
			.append(" where idkey=").append(model.getKeyID()).toString();
			// The update binds in a different order from the insert: HOST, DBNAME, USERNAME, NAME,
			// PWD, strMemo.
			params.add(String.valueOf(model.getHost()));
			params.add(String.valueOf(model.getDBName()));
			params.add(String.valueOf(model.getUserName()));
			params.add(String.valueOf(model.getName()));
			params.add(String.valueOf(pwd));
			params.add(String.valueOf(model.getMemo()));

		} else if (model.getState() == 2) {
			// Delete adds no params, so the binding loop below sets nothing.
			strSQL = new StringBuffer(" delete ah_conn where idkey=")
			.append(model.getKeyID()).toString();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				for (int i = 0; i < params.size(); i++) {
					pstmt.setString(i + 1, params.get(i));
				}
				pstmt.executeUpdate();
			} catch (SQLException e) {
				// DataUtil.clearPK gets the exception and connection first; an error whose vendor
				// code is 0 is then not rethrown.
				DataUtil.clearPK(e, conn);
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				}
			} finally {
				strSQL = null;
				// The connection opened above is closed here whether the statement succeeded or
				// failed.
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}
}
