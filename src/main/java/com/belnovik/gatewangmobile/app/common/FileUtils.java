/*
 * Static helpers for files: the last segment of a path, a byte count formatted with a unit, and
 * the total size of a directory tree.
 */
package com.belnovik.gatewangmobile.app.common;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作类
 * 
 */
public class FileUtils {

	/**
	 * 由文件路径获文件名称
	 * 
	 * @param filepath
	 * @return
	 */
	public static String getFileName(String filepath) {
		if (StringUtils.isEmpty(filepath))
			return "";
		// With no separator lastIndexOf gives -1, so the whole string is returned; "a/b.txt" gives
		// "b.txt" where the separator is '/'.
		return filepath.substring(filepath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 文件大小格式化
	 * 
	 * @param fileS
	 * @return
	 */
	public static String formatFileSize(long fileS) {
		// "#.00" always shows two decimals and drops the leading zero: 1536 gives "1.50KB", 0
		// gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1048576 / 1024) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 获取目录文件大小
	 * 
	 * @param dir
	 * @return
	 */
	public static long getDirSize(File dir) {
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		// listFiles returns null for an unreadable directory or an I/O error, which counts as size
		// 0.
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// A subdirectory adds its own entry length as well as the sizes of everything
				// under it.
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}
}
