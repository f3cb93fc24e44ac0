/*
 * Reports a file's size as the byte count FileInputStream.available gives for it, and checks that
 * size against fixed 5 MB and 50 MB limits.
 */
package cn.valmevik.sayingwrod.util;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件大小工具类
 * 
 */
public class FileSizeUtil {
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; the product fits in int before it is widened to long.
	 */
	private static final long MAX_50MB = 50 * 1024 * 1024; // 50MB的文件
	private static final long MAX_5MB = 5 * 1024 * 1024; // 5MB的文件

	/**
	 * @title 获取文件大小
	 */
	public static long getFileSize(File f) {
		long size = 0;
		// A missing file, or an IOException while opening it, yields 0, which is never over a
		// limit.
		if (f.exists()) {
			try (FileInputStream fis = new FileInputStream(f)) {
				size = fis.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	/**
	 * @title 文件大小是否超过 50M
	 */
	public static boolean isOverrun50MB(String filePath) {
		File f = new File(filePath);
		long fileSize = getFileSize(f);
		Logger.wtf("文件大小:" + fileSize);
		return isOverrun(fileSize, MAX_50MB);
	}

	/**
	 * @title 文件大小是否超过 5M
	 */
	public static boolean isOverrun5MB(String filePath) {
		File f = new File(filePath);
		long fileSize = getFileSize(f);
		Logger.wtf("文件大小:" + fileSize);
		return isOverrun(fileSize, MAX_5MB);
	}


	/**
	 * 比较文件大小
	 */
	private static boolean isOverrun(long fileSize, long maxSize) {
		// The comparison is strict: a file of exactly 52,428,800 bytes is not over 50 MB.
		return fileSize > maxSize;

	}

}
