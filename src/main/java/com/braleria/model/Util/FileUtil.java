/*
 * Deletes a file, or a directory tree with its children first.
 */
package com.braleria.model.Util;

import java.io.File;

public class FileUtil {
	/**
	 * 删除目录及其下全部文件; 目录不存在时什么也不做
	 */
	public static void deleteFilePath(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles returns null for plain files and missing paths, so those are deleted directly.
		File[] files = file.listFiles();
		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		// A directory can only be deleted once it is empty, hence children first; a failed delete
		// is ignored.
		file.delete();
	}
}
