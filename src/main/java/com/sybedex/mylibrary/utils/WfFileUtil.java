package com.sybedex.mylibrary.utils;

import java.io.File;

public class WfFileUtil {

	/** Deletes everything inside the folder; a missing folder is left alone. */
	public static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAll(f);
			}
			f.delete();
		}
	}
}
