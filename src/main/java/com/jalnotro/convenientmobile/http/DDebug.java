/*
 * Static log helpers gated by debug: logi writes only to the Android log under tag sfbm, while
 * logd, loge and logw also append the message through writeToFile.
 */
package com.jalnotro.convenientmobile.http;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DDebug {
	public static final String logFileTag="sfbm";
	/**
	 * Public and mutable, so callers can silence all four log methods at run time; writeToFile
	 * itself ignores this flag.
	 */
	@SuppressLint("SdCardPath")
	public static boolean debug = true;
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	public static void logi(String msg) {
		if (!debug) return;
		Log.i(logFileTag, "" + msg);
	}

	public static void logd(String msg) {
		if (!debug) return;
		Log.d(logFileTag, "" + msg);
		writeToFile(msg);
	}

	public static void loge(String msg) {
		if (!debug) return;
		Log.e(logFileTag, "" + msg);
		writeToFile(msg);
	}

	public static void logw(String msg) {
		if (!debug) return;
		Log.w(logFileTag, "" + msg);
		writeToFile(msg);
	}

	public static void writeToFile(String msg) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				String open="\n";
				String tnow=formatter.format(new Date());
				String log_content=tnow+": "+msg+open;
				// The tag sfbm plus log.txt gives sfbmlog.txt in the external storage root.
				String fileName=Environment.getExternalStorageDirectory().getPath()+"/"+logFileTag+"log.txt";
				File log = new File(fileName);
				if(!log.exists()) log.createNewFile();
				Date logdate = new Date(); 
				String dataStr = logdate.toLocaleString();
				// Each entry holds the locale date, the formatted time and the message, and ends
				// in two newlines, leaving a blank line between entries; a null msg is written as
				// "null".
				String logContent = dataStr + ":  " + log_content + "\n";
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName,true)));
				try {
					out.write(logContent.toCharArray());
					out.flush();
				} finally {
					out.close();
				}
				} 
			catch (Exception e) {
				// Exceptions here are only printed, not passed to the caller.
				e.printStackTrace();
				}
			}
		}
}
