/*
 * Reads and writes the one file attached to a category row in ah_type, with the file's name in
 * fileImage and its bytes in the BLOB fileBody. getFile_ah_type selects the row by idsystem and
 * idtype. When the BLOB is not null, it writes the bytes through FileDataUtil to a local path
 * built as idSystem/type_idtype/name. saveFile_ah_Type streams a local file's name and contents
 * back into the same two columns with an update, so the row must already exist. Both methods open
 * their own connection, log failures instead of throwing, and close everything in finally.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.Util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 类别(ah_type)所附的文件: 文件名在 fileImage, 内容在 BLOB 字段 fileBody
 */
public class FileUtilDB {
	/**
	 * 把类别的文件取到本地缓存并返回; 没有文件时返回 null
	 *
	 * @param title 文件没有名称时用的名称
	 */
	public static File getFile_ah_type(int idSystem, int idtype, String title) {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		File file = null;
		try {
			pstmt = conn.prepareStatement("select fileImage,fileBody from ah_type where idsystem=? and idtype=?");
			pstmt.setInt(1, idSystem);
			pstmt.setInt(2, idtype);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				String name = rs.getString(1);
				byte[] data = rs.getBytes(2);
				if (null != data) {
					// A missing or blank stored name falls back to the caller's title, so the
					// cached file always gets a name.
					if (null == name || name.trim().length() == 0) {
						name = title;
					}
					String fileName = FileDataUtil.getFilePath(idSystem + File.separator + "type_" + idtype
							+ File.separator + name);
					// The extension is the text after the last dot, and only when that dot is not
					// the first character: "a.pdf" gives "pdf", while ".cfg" and "readme" give "".
					int index = name.lastIndexOf('.');
					file = FileDataUtil.generateTempReport(data, fileName, index > 0 ? name.substring(index + 1) : "");
				}
			}
		} catch (Exception e) {
			Log.error("getFile_ah_type", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return file;
	}

	/**
	 * 把文件存为类别的文件
	 */
	public static void saveFile_ah_Type(File file, int idSystem, int idtype) {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			pstmt = conn.prepareStatement("update ah_type set fileImage=?,fileBody=? where idsystem=? and idtype=?");
			pstmt.setString(1, file.getName());
			// The stream length is the file length cast to int, so the driver reads exactly that
			// many bytes from the open stream.
			pstmt.setBinaryStream(2, in, (int) file.length());
			pstmt.setInt(3, idSystem);
			pstmt.setInt(4, idtype);
			// If no row matches idsystem and idtype, the update changes nothing and no error is
			// logged.
			pstmt.executeUpdate();
		} catch (Exception e) {
			Log.error("saveFile_ah_Type", e);
		} finally {
			// The input stream is closed before the statement and connection are released, and an
			// error while closing it is ignored.
			try {
				if (null != in) {
					in.close();
				}
			} catch (Exception ex) {
			}
			DBUtil.closeRS(pstmt, null, conn);
		}
	}
}
