/*
 * Records uncaught exceptions as report files in the app's private files directory and uploads
 * those files to the server later. init installs the singleton as the default uncaught-exception
 * handler and keeps the previous one. On a crash, the stack trace, the package version and Build's
 * declared fields are gathered into a shared Properties object. They are stored as a
 * crash-date-time .cr file before the previous handler runs. sendCrashReports lists the .cr files
 * and posts each one, and ExceptionUploadCallback deletes a file once the server confirms it.
 */
package com.galrovio.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.galrovio.utils.ServerConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * 自定义的UncaughtException处理器,会收集错误信息,发送错误报告等操作均在此完成.
 * <p>
 * {@link CrashHandler}负责控制在程序因未捕获错误而退出前的处理逻辑. <br>
 * To make it work, call {@link #init(Context)} in your custom Application class.
 * 
 * @see Thread#getDefaultUncaughtExceptionHandler()
 * @see Thread#setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler)
 */
public class CrashHandler implements UncaughtExceptionHandler {

	// Debug Log开关
	public static final String TAG = "CrashHandler";
	public static final boolean DEBUG = false;

	/**
	 * Created lazily by getInstance; the private constructor makes it the only CrashHandler, and
	 * init installs it as the default handler.
	 */
	private static CrashHandler instance;

	private static final String VERSION_NAME_KEY = "versionName";
	private static final String VERSION_CODE_KEY = "versionCode";
	private static final String STACK_TRACE_KEY = "STACK_TRACE";
	private static final String CRASH_FILE_SUFFIX = ".cr";

	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;
	// 程序的Context对象
	private Context context;
	// 用来存储设备信息和异常信息
	private Properties properties = new Properties();

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {
	}

	/**
	 * 获取CrashHandler实例 ,单例模式
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		this.context = context;
		// The previous handler is saved so uncaughtException can pass each crash on to it. init
		// must run before any crash, otherwise context and defaultHandler are still null.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(instance);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
		// Delegating after the report file is written keeps the platform's normal crash handling.
		defaultHandler.uncaughtException(thread, ex);
	
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 *            异常信息
	 * 
	 * @return 异常没有描述信息时返回false, 否则返回true.
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable is only logged and counts as handled, with no file written.
		if (ex == null) {
			Log.w(TAG, "handleException --- ex==null");
			return true;
		}
		// 获取并保存错误详细信息
		String localizedMessage = ex.getLocalizedMessage();

		// An exception that carries no message, such as one built with the no-argument
		// constructor, writes no report at all.
		if (localizedMessage == null) {
			return false;
		}

		// Device info goes into the shared properties first, so the file written next holds it
		// alongside the trace.
		collectDeviceInfo(context);
		saveCrashInfo(ex);

		return true;
	}

	/**
	 * 在程序启动时候, 写入缓存的crash文件发送到服务器
	 */
	public synchronized void sendCrashReports() {
		uploadCrashFiles(context);
	}

	/**
	 * 查找异常并上传服务器, 并且删除上传完成之后的文件.
	 */
	private synchronized void uploadCrashFiles(final Context context) {
		String[] crFiles = listCrashFiles(context);
		// File.list returns null when the directory cannot be read, hence the null check.
		if (crFiles != null && crFiles.length > 0) {
			// The TreeSet sorts the file names lexicographically, so uploads go out in name order.
			TreeSet<String> set = new TreeSet<String>();
			set.addAll(Arrays.asList(crFiles));
			for (String fileName : set) {
				File cr = new File(context.getFilesDir(), fileName);
				uploadFile(cr);
			}
		}
	}

	// 上传文件到服务器
	private synchronized void uploadFile(final File files) {
		try {

			RequestParams params = new RequestParams();
			// The report file is attached as the body parameter named file.
			params.addBodyParameter("file", files);

			HttpUtils http = new HttpUtils();

			// send is asynchronous, and deleting is left to ExceptionUploadCallback. A file whose
			// upload fails stays on disk and is sent again on the next sendCrashReports call.
			http.send(HttpRequest.HttpMethod.POST, ServerConfig.baseUrl + "admin/uploadExceptionFile", params,
					new ExceptionUploadCallback(this,files));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	private String[] listCrashFiles(Context context) {
		return context.getFilesDir().list(new CrashFileFilter(this));
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 *            异常信息
	 * 
	 * @return 返回文件名称
	 */
	private String saveCrashInfo(Throwable ex) {
		// The trace of ex, then the trace of each cause in turn, is printed into one string.
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result2 = result.toString();
		printWriter.close();

		// These keys overwrite any values left by an earlier report, since properties is shared
		// for the handler's lifetime.
		properties.put("EXEPTION", ex.getLocalizedMessage());
		properties.put(STACK_TRACE_KEY, result2);
		String fileName = null;
		try {
			Time t = new Time("GMT+8");
			t.setToNow();
			// The date packs as year*10000 + month*100 + monthDay, and the time as hour*10000 +
			// minute*100 + second. For 9:05:07 the time part is 90507, so leading zeros are not
			// kept and the name ends in -90507.cr.
			int date = t.year * 10000 + t.month * 100 + t.monthDay;
			int time = t.hour * 10000 + t.minute * 100 + t.second;
			fileName = "crash-" + date + "-" + time + CRASH_FILE_SUFFIX;
			// MODE_PRIVATE writes into the app's own files directory, which listCrashFiles later
			// reads; an existing file with the same name is replaced.
			FileOutputStream trace = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				properties.store(trace, "");
				trace.flush();
			} finally {
				trace.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing report file...", e);
			// A failed write returns null, and the crash still goes on to the previous handler.
			fileName = null;
		}
		return fileName;
	}

	/**
	 * 收集程序崩溃的设备信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// versionName falls back to not set, and versionCode is stored as its decimal
				// string.
				properties.put(VERSION_NAME_KEY, pi.versionName == null ? "not set" : pi.versionName);
				properties.put(VERSION_CODE_KEY, "" + pi.versionCode);
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info", e);
		}

		// 使用反射来收集设备信息.在Build类中包含各种设备信息,
		// 例如: 系统版本号,设备生产商 等帮助调试程序的有用信息
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Each Build field is read statically with get(null). A field that cannot be read
				// is logged and skipped without stopping the loop.
				properties.put(field.getName(), "" + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "Error while collect crash info", e);
			}
		}
	}
}
