package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

@SuppressWarnings("all")
public class PO_LOB implements Serializable {
	/**
	 * 取数据库中BLOB字段
	 *
	 * @param sql
	 * @return
	 */
	public static byte[] getDataByte(String sql) {
		if (CommPro.getTypeDataBase()==1){
			return getDataByte_SQL(sql);
		}
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		byte[] data = null;
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				data = (byte[]) get_LOB(rs.getObject(1));
			}
		} catch (Exception e) {
			Log.error("loadImageFromDB", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return data;
	}
	private static byte[] getDataByte_SQL(String sql){
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		byte[] data = null;
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				Object obj=rs.getObject(1);
				if (obj instanceof byte[]){
					data=(byte[])obj;
				}else if(obj instanceof Blob){
					Blob blob=rs.getBlob(1);
					if (null!=blob)
						data =blob.getBytes(1, (int) blob.length());
				}
			}
		} catch (Exception e) {
			Log.error("getDataByte_SQL", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return data;

	}
	/**
	 * 把sql转换成byte数组得到fileName
	 * @param fileName
	 * @param sql
	 * @param extName
	 * @return
	 */
	public static File getFile(String fileName, String sql, String extName) {

		File tempFile = null;
		try {
			tempFile = new File(fileName);
			if (tempFile.exists()) {
				return tempFile;
			}
		} catch (Exception ex) {
		}
		return FileDataUtil.generateTempReport(getDataByte(sql), fileName,
				extName);
	}

	/**
	 * 读取LOB字段内容，CLOB返回String，BLOB返回byte数组
	 *
	 * @param value
	 * @return
	 */
	public static Object get_LOB(Object value) {
		if (value == null)return null;
		Object retValue = null;
		/*
		 * If we are talking about an LOB type, we will declare the variable to
		 * hold the length and completely reference its contents at this place
		 */
		long length = -99L;
		/*
		 * First, check if the type of our field of interest is an instance of a
		 * CLOB or BLOB. Make sure that we issue the appropriate assignment
		 * depending on the check specific to the type.
		 */

		try {
			if (value instanceof Clob) {
				Clob clob = (Clob) value;
				length = clob.length();
				retValue = clob.getSubString(1, (int) length);
			} else if (value instanceof Blob) {
				Blob blob = (Blob) value;
				length = blob.length();
				retValue = blob.getBytes(1, (int) length);
			}
		} catch (Exception e) {
			Log.error("get_LOB", e);

		}

		return retValue;
	}

	/**
	 * 更新Clob型把String保存到数据库中
	 *
	 * @param sql
	 * @param value
	 * @return
	 */
	public static boolean saveClob(String sql, String value) {
		boolean success = true;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			success = true;
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, value);
			int no = pstmt.executeUpdate();
			if (no != 1) {
				success = false;
			}

		} catch (Exception e) {
			Log.error("saveClob", e);
			success = false;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return success;
	}

	/**
	 * 更新Clob型
	 *
	 * @param tableName
	 * @param columnName
	 * @param whereClause
	 * @param value
	 * @return
	 */
	public static boolean saveClob(String tableName, String columnName,
			String whereClause, Object value) {
		if (value == null
				|| !(value instanceof String || value instanceof byte[])
				|| (value instanceof String && value.toString().length() == 0)
				|| (value instanceof byte[] && ((byte[]) value).length == 0)) {
			StringBuffer sql = new StringBuffer("UPDATE ").append(tableName)
					.append(" SET ").append(columnName).append("=null ").append(
							"WHERE ").append(whereClause);
			DBUtil.executeUpdate(sql.toString(), "");
			return true;
		}
		StringBuffer sql = new StringBuffer("UPDATE ").append(tableName).append(
				" SET ").append(columnName).append("=? ").append("WHERE ")
				.append(whereClause);

		return saveClob(sql.toString(), value instanceof byte[] ? new String(
				(byte[]) value) : (String) value);
	}

	/*
	 * there are two types of errors that can occur. 1) The first happens if
	 * file is a directory or does not exist on the system. If either of
	 * those conditions holds, throw an IllegalArgumentException to signal the
	 * error back to the calling method. 2) The second possible error occurs if
	 * anything associated with the insertion fails. It is logged and the
	 * transaction is rolled back in that case.
	 */
	public static void saveFile(File file, String sql, String insertNull) {
		if (file != null && (file.isDirectory() || !file.exists())) {
			throw new IllegalArgumentException(file.toString());
		}
		Connection conn = DBConnect.getConn();
		if (file != null) {
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				conn.setAutoCommit(false);

			FileDataUtil .saveNullBold(insertNull);

				pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					BLOB blob = (BLOB) rs.getBlob(1);
					try {
						FileInputStream fis = new FileInputStream(file);
						byte[] buffer = new byte[(int) file.length()];
						int length = -1;
						int pos = 1;
						while ((length = fis.read(buffer)) != -1) {
							blob.putBytes(pos, buffer, length);
							pos += length;
						}
						fis.close();
						buffer = null;
					} catch (IOException ioe) {
						Log.error("saveFile", ioe);
					}
				}
				conn.commit();
			} catch (SQLException e) {
				Log.error("saveFile", e);
				try {
					conn.rollback();
					conn.clearWarnings();
				} catch (SQLException ex) {
				}
			} finally {
				DBUtil.closeRS(pstmt, rs, conn);
				try {
					conn.setAutoCommit(true);
				} catch (Exception ex) {
				}
			}
		}
	}

	/*
	 * there are two types of errors that can occur. 1) The first happens if
	 * file is a directory or does not exist on the system. If either of
	 * those conditions holds, throw an IllegalArgumentException to signal the
	 * error back to the calling method. 2) The second possible error occurs if
	 * anything associated with the insertion fails. It is logged in that case.
	 */
	public static void saveFile(File file, String sql) {
		if (file != null && (file.isDirectory() || !file.exists())) {
			throw new IllegalArgumentException(file.toString());
		}
		Connection conn = DBConnect.getConn();
		if (file != null) {
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			InputStream in = null;
			try {
				pstmt = conn.prepareStatement(sql);
				in = new FileInputStream(file.getAbsolutePath());
				pstmt.setBinaryStream(1, in, in.available());
				pstmt.executeUpdate();
			} catch (FileNotFoundException e) {
				Log.error("saveFile", e);
			} catch (IOException ex) {
				Log.error("saveFile", ex);
			} catch (SQLException se) {
				Log.error("saveFile", se);
			} finally {
				DBUtil.closeRS(pstmt, rs, conn);
				try {
					if (null != in)
						in.close();
				} catch (IOException ex) {
				}
			}
		}

	}
}
