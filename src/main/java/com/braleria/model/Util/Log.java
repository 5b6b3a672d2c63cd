/*
 * Writes timestamped lines of kind ERROR or INFO to standard error and, once setOutput has opened
 * a file, to that file as well. write is synchronized, so each line and its stack trace stay
 * together.
 */
package com.braleria.model.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统日志: 错误总是记录; outPrint/trace 的信息只在级别不高于 PLAFFile.isDebug() 时记录.
 * 在 setOutput() 之前只写到标准错误输出.
 */
public class Log {
	private static PrintStream m_out = null;

	/**
	 * 日志同时写入临时目录下 braleria/log 中当天的日志文件
	 */
	public static synchronized void setOutput() {
		try {
			// The log directory sits under java.io.tmpdir and is created if it is missing. The
			// file name carries the date of the setOutput call, so writing continues to that day's
			// file until setOutput runs again.
			File dir = new File(System.getProperty("java.io.tmpdir"), "braleria" + File.separator + "log");
			dir.mkdirs();
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// Opened in append mode, with autoflush and UTF-8 encoding.
			m_out = new PrintStream(new FileOutputStream(new File(dir, "braleria_" + day + ".log"), true), true, "UTF-8");
		} catch (Exception ex) {
			// On failure m_out keeps its previous value (null at first), so logging goes only to
			// standard error.
			ex.printStackTrace();
		}
	}

	public static void error(String message) {
		write("ERROR", message, null);
	}

	public static void error(String message, Throwable ex) {
		write("ERROR", message, ex);
	}

	public static void outPrint(String message, int level) {
		// For example, with a debug setting of 2, levels 0 to 2 are logged and level 3 is skipped.
		if (level <= PLAFFile.isDebug()) {
			write("INFO", message, null);
		}
	}

	public static void trace(int level, String message) {
		outPrint(message, level);
	}

	private static synchronized void write(String kind, String message, Throwable ex) {
		String line = new StringBuffer(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.append(" ").append(kind).append(" ").append(message).toString();
		System.err.println(line);
		if (null != ex) {
			ex.printStackTrace();
		}
		if (null != m_out) {
			m_out.println(line);
			if (null != ex) {
				ex.printStackTrace(m_out);
			}
		}
	}
}
