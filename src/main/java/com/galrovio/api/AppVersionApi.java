/*
 * Reads the installed app's version name and code from PackageManager using the context's own
 * package name, and asks the server about a version string through checkversion, returning the
 * inner Result of the parsed ResultAll.
 */
package com.galrovio.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.galrovio.base.Result;
import com.galrovio.base.ResultAll;
import com.galrovio.utils.HttpUtil;
import com.google.gson.Gson;

public class AppVersionApi {

	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String version_name = null;
		try {
			// Flags 0 requests no extra package details; a NameNotFoundException leaves the name
			// null.
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version_name = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version_name;
	}
	
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails.
		int version_code = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version_code = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version_code;
	}

	public static void printVersionName(Context context) {
		getVersionName(context);
	}
	
	public static Result checkVersion(String version) {
		Result result = null;
		String suffix_url = "checkversion?edition="+version;
		String result1 = HttpUtil.getText(suffix_url);
		ResultAll resultAll = null;
		// Only a null reply skips parsing; an empty string reaches Gson, which returns null for
		// empty input, so result stays null.
		if(result1 != null){
			Gson gson = new Gson();
			resultAll = gson.fromJson(result1, new VersionCheckType().getType());
		}
		if(resultAll!=null) result = resultAll.getResult();
		return result;
	}

}
