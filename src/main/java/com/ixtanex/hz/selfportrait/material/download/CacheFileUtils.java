package com.ixtanex.hz.selfportrait.material.download;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CacheFileUtils {
	/** The external storage folder, or null when it is not mounted. */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void delAllFile(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delAllFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}

	/** Unpacks the zip into destDir, making the folders its entries need. */
	public static void unZipFile(InputStream is, String destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(is);
		byte[] buffer = new byte[4096];
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			File out = new File(destDir, entry.getName());
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			out.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(out);
			try {
				int n;
				while ((n = zis.read(buffer)) > 0) {
					fos.write(buffer, 0, n);
				}
			} finally {
				fos.close();
			}
		}
		zis.close();
	}
}
