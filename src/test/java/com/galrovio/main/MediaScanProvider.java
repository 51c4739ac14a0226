package com.galrovio.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media provider, as far as the camera and the gallery need it. For an app targeting
 * an SDK below 30, starting ACTION_IMAGE_CAPTURE with a file EXTRA_OUTPUT has the system scan
 * that file ("scan_file") and hand the camera the scanned uri; here the scanned uri is the file
 * itself, so the camera writes where the app asked. A photo picked in the gallery comes back as
 * its media uri, whose DATA column is the photo's file.
 */
public class MediaScanProvider extends ContentProvider {

	private static String picked;

	/** Registers this provider under the media authority for the running test. */
	public static void install() {
		Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
	}

	/** The uri the gallery hands back when this photo is picked. */
	public static Uri pick(File photo) {
		picked = photo.getPath();
		return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1");
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		}
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { picked });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
