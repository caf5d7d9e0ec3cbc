package com.snail.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具: a file, or a folder with everything under it, into one zip.
 */
public class ZipUtil {

	/**
	 * Zips srcPath (a file, or a folder whose entries keep their paths below it) into zipFilePath.
	 */
	public static void zipFolder(String srcPath, String zipFilePath) throws Exception {
		File src = new File(srcPath);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			if (src.isDirectory()) {
				addFolder(out, src, "");
			} else {
				addFile(out, src, src.getName());
			}
		} finally {
			out.close();
		}
	}

	private static void addFolder(ZipOutputStream out, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				addFolder(out, f, prefix + f.getName() + "/");
			} else {
				addFile(out, f, prefix + f.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
