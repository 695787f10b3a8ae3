/*
 * Unpacks every entry of a zip stream under a target directory, creating folders as needed, and
 * closes the stream when done.
 */
package cn.ralvitor.ecalendarTv.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {
	/**
	 * 把 zip 流中的每一项解压到 dir 目录
	 */
	public static void extnativeZipFileList(InputStream in, String dir) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;
		byte[] buffer = new byte[4096];
		while ((entry = zis.getNextEntry()) != null) {
			File f = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				f.mkdirs();
				continue;
			}
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			int size;
			// read returns -1 at the end of the current entry, not of the whole archive, so each
			// file gets only its own bytes.
			while ((size = zis.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			out.close();
		}
		zis.close();
	}
}
