/*
 * Opens a file with the desktop's default program. Failures such as a missing file or no desktop
 * support are logged, not thrown.
 */
package com.braleria.model.Util;

import java.awt.Desktop;
import java.io.File;

/**
 * 用系统中与文件类型关联的程序打开文件(如 Excel 模板)
 */
public class ArchesFileEdit {
	public static void runFile(String fileName) {
		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (Exception ex) {
			Log.error("runFile " + fileName, ex);
		}
	}
}
