/*
 * Launches the package installer on an apk through a file URI; the new-task flag lets a context
 * that is not an Activity start it.
 */
package com.sybedex.mylibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class WfAppUtil {

	/** Opens the system installer for the apk file. */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
