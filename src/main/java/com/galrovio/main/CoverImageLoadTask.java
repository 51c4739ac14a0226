/*
 * Loads the splash image off the main thread and puts it into the start activity's splashImage
 * view once loading ends.
 */
package com.galrovio.main;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galrovio.utils.ServerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

class CoverImageLoadTask extends AsyncTask<String, Void, Bitmap>
{
    CoverImageLoadTask(StartActivity activity)
    {
        _activity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... path)
    {
        return loadImage(path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        displayImage(bitmap);
    }

	protected void displayImage(Bitmap bitmap) 
	{
		super.onPostExecute(bitmap);
		try {
			// Exceptions while showing the bitmap are printed and swallowed.
			_activity.splashImage.setImageBitmap(bitmap);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	protected Bitmap loadImage(String... path)
	{
		// Only the first path is used, appended to ServerConfig.baseUrl; loadImageSync blocks,
		// which is why it runs in doInBackground.
		return ImageLoader.getInstance().loadImageSync(ServerConfig.baseUrl + path[0]);
	}

    final StartActivity _activity;
}
