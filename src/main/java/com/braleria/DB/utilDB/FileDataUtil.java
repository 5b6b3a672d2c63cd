package com.braleria.DB.utilDB;

import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地文件缓存: 从数据库(ah_designfile 等的 BLOB 字段)取出的模板文件写在临时目录 braleria/files 下,
 * 按 系统/设计文件号_类型 分目录, 文件取原名.
 */
public class FileDataUtil {

	/**
	 * 缓存目录下的路径; path 为空串时是缓存的根目录. 不用数据库.
	 */
	public static String getFilePath(String path) {
		return new StringBuffer(System.getProperty("java.io.tmpdir")).append(File.separator).append("braleria")
				.append(File.separator).append("files").append(File.separator).append(path).toString();
	}

	/**
	 * 取设计文件: 缓存中已有时直接返回, 否则执行 sql 取出第一行第一列的 BLOB 写入缓存.
	 * 数据库中没有内容时返回的文件不存在.
	 *
	 * @param type BodyXml, EditXml, TitleXml(扩展名 xml) 或扩展名本身(xls, doc, xml, jasper)
	 */
	public static File getFile(int id, String name, String sql, String type, int idSystem) {
		String extName = type.endsWith("Xml") ? "xml" : type;
		File file = new File(getFilePath(idSystem + File.separator + id + "_" + type), name + "." + extName);
		return PO_LOB.getFile(file.getAbsolutePath(), sql, extName);
	}

	/**
	 * 模板已在数据库中更新时, 删除该设计文件在缓存中的全部文件
	 */
	public static void deleteFile(int idSystem, int id, String name, boolean isReport) {
		File[] dirs = new File(getFilePath(String.valueOf(idSystem))).listFiles();
		if (null == dirs) {
			return;
		}
		for (int i = 0; i < dirs.length; i++) {
			if (dirs[i].getName().startsWith(id + "_")) {
				FileUtil.deleteFilePath(dirs[i].getAbsolutePath());
			}
		}
	}

	/**
	 * 把数据写成文件 fileName(缺少扩展名 extName 时加上; 相对路径在缓存目录下) 并返回它; data 为 null 时不写
	 */
	public static File generateTempReport(byte[] data, String fileName, String extName) {
		String temp = fileName;
		if (extName.length() > 0 && !temp.endsWith("." + extName)) {
			temp = temp + "." + extName;
		}
		File file = new File(temp);
		if (!file.isAbsolute()) {
			file = new File(getFilePath(""), temp);
		}
		if (null != data) {
			file.getParentFile().mkdirs();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
			} catch (Exception ex) {
				Log.error("generateTempReport", ex);
			} finally {
				try {
					if (null != out) {
						out.close();
					}
				} catch (Exception ex) {
				}
			}
		}
		return file;
	}

	/**
	 * 写入 BLOB 之前执行的语句, 把字段置为空 BLOB(如 update ... set x=empty_blob() where ...)
	 */
	public static void saveNullBold(String sql) {
		if (null != sql && sql.trim().length() > 0) {
			DBUtil.executeUpdate(sql, "");
		}
	}
}
