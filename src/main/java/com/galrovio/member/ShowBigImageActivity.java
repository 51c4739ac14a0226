/*
 * Shows one server image at large size: the relative path from the "getImg" extra is appended to
 * ServerConfig.baseUrl and handed to ImageLoader. loadBigImage is a second route that looks the
 * path up in bitmapCache and either posts the cached bitmap to ShowImageHandler or starts an
 * ImageLoadThread.
 */
package com.galrovio.member;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.galrovio.image.DisplayOptions;
import com.galrovio.main.BaseActivity;
import com.galrovio.main.R;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述：显示大图
 * 
 */
public class ShowBigImageActivity extends BaseActivity {
	public static String TAG = ShowBigImageActivity.class.getSimpleName();

	ImageView imageView;
	String imageUrl;
	Map<String, Bitmap> bitmapCache = null;
	Bitmap currentBitmap = null;
	final Handler handler = new ShowImageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_img);

		imageView = (ImageView) findViewById(R.id.image_view_bigimg);

		// The intent must carry extras with "getImg"; its value is a path relative to baseUrl.
		imageUrl = getIntent().getExtras().getString("getImg");

		bitmapCache = new HashMap<String, Bitmap>();
		Logger.logVerbose(TAG, "显示大图onCreate===" + imageUrl);

		ImageLoader.getInstance().displayImage(ServerConfig.baseUrl + imageUrl,
				imageView, DisplayOptions.exactOptions());
	}

	public void loadBigImage() {
		// A key stored with a null bitmap neither posts a message nor starts a thread, so nothing
		// is shown for it.
		if (bitmapCache.containsKey(imageUrl)) {
			Bitmap map = bitmapCache.get(imageUrl);
			if (map != null) {
				Logger.logError(TAG, "loadBigImageFormUrl===从imageCache中获取" + imageUrl
						+ "的图片");
				currentBitmap = map;
				Message message = new Message();
				message.obj = currentBitmap;
				handler.sendMessage(message);
			}
		} else {
			new ImageLoadThread(this).start();
		}
	}

}
