/*
 * Hosts an HTML5 web view for a URL taken from the intent and offers sharing through ShareSDK. The
 * intent's page and content extras decide how the web view is built and what image, text and link
 * get shared. share dims the window and shows a popup whose dismiss listener restores it. Share
 * callbacks are forwarded through UIHandler as messages (0 cancel, 1 success, 2 error) to
 * handleMessage, which closes the popup and shows a toast; message 3 copies the URL to the
 * clipboard.
 */
package com.galrovio.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.galrovio.base.Advertisement;
import com.galrovio.base.ShareModel;
import com.galrovio.base.TempActivities;
import com.galrovio.utils.HTML5WebView;
import com.galrovio.utils.Logger;
import com.galrovio.utils.ObjectSerializer;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.SharePopupWindow;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity  implements Handler.Callback, View.OnClickListener,PlatformActionListener{

	HTML5WebView webView;
	Button closeButton;
	Intent intent;
	String url;


    SharePopupWindow sharePopup;

	String content;
	String page=null;
	private long lastBackTime=0;
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		
		parseIntent(getIntent());
		if ("ActiveDetailsActivityNew".equals(page)) {
			// Only for the ActiveDetailsActivityNew page is content deserialized into
			// TempActivities, and its content string is given to the web view; absent content or a
			// null result uses the plain constructor.
			TempActivities activity= content == null ? null : (TempActivities) ObjectSerializer.deserializeObject(content);
		    if (activity!=null) {
		    	webView = new HTML5WebView(this,this,this,activity.getContent());
			  } else {
				webView = new HTML5WebView(this,this,this);
			  }
			
			
		}else {
			webView = new HTML5WebView(this,this,this);
		}

		

		// On recreation the saved web state is restored instead of reloading url.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);

		} else {
			webView.loadUrl(url);
		}

		setContentView(webView.getLayout()); 
        ShareSDK.initSDK(this);
	}   
	private void parseIntent(Intent intent){
		 if (intent != null){
			 url=intent.getStringExtra("url");
			 page=intent.getStringExtra("page");
			 content=intent.getStringExtra("content");
			Logger.logInfo("WebViewActivity", "`````````````````````page="+page+"      content="+content);
		 } 
	}
	 @Override
	 protected void onNewIntent(Intent intent) { 
		 super.onNewIntent(intent);
		 // Only url, page and content are refreshed; the loaded page stays, and the next share
		 // reads the new values.
		 parseIntent(intent);
	 }
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// 当被监听的webView能向WebHistory后退一步回退的时候,后退一步 
		boolean flag = false;
		// Back first steps through web history; once none remains, two presses within 2000 ms are
		// needed to finish. Example: presses at 0 ms and 1500 ms close the screen, while presses
		// at 0 ms and 2500 ms only show the toast again.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.onPause();
			webView.goBack();
			flag = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(System.currentTimeMillis()-lastBackTime>2000){
				Toast.makeText(getApplicationContext(), "再按一次当前页面", Toast.LENGTH_SHORT).show();
				lastBackTime=System.currentTimeMillis();
			}else{
				webView.onPause();
				finish();
			}
		}
		
		
		return flag;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);

	}   
	
	protected void onStop(){  
		super.onStop();  
		// Stops any load still running when the activity leaves the foreground.
		webView.stopLoading();   
	}
	
    public void onConfigurationChanged(Configuration newConfig) {
        // 检测屏幕的方向

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {   
            super.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);  
        }
    }

	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// web_btn pauses the web view before finishing; shareLayout opens the share popup.
		switch (v.getId()) {
		case R.id.web_btn:
			webView.onPause();
			finish();
			break;
		case R.id.shareLayout:
			share();
			break;
		case R.id.returnLin:
			finish(); 
		default:
			break;
		}
	}
	
	/**
	 * The payload defaults to a fixed image, the slogan and the current url. On the
	 * activity-details page a deserialized record supplies the image, the text and an activity
	 * share-page link under BASE_URL; on the hot-talk page an Advertisement supplies only the
	 * image. An existing popup is dismissed first so that only one stays open.
	 */
	private void share() {
 		String imgUrl="http://app.photoshare.example/upload/share/share.png";
 		String content="拍你所想，享你所想";
 		String url=this.url;
 		if ("ActiveDetailsActivityNew".equals(page)) {
 			TempActivities activity= (TempActivities) ObjectSerializer.deserializeObject(this.content);
 		    if (activity!=null) {
 		    	imgUrl=ServerConfig.BASE_URL+activity.getAdimge();
 		    	content=activity.getContent();
 		    	url=ServerConfig.BASE_URL+"client/getActivitySharePage?activityId="+activity.getActivityId();	
 		     }else {
 		    	imgUrl="http://app.photoshare.example/upload/share/share.png";
		    	content="拍你所想，享你所想";
			}			
 			
 		}else if ("HotTalkActivity".equals(page)) {
 			Advertisement advertisement= (Advertisement) ObjectSerializer.deserializeObject(this.content);
 		    if (advertisement!=null) {
 		    	imgUrl=ServerConfig.BASE_URL+advertisement.getImgUrl();
 		    	content="拍你所想，享你所想";
 		     }else {
 		    	imgUrl="http://app.photoshare.example/upload/share/share.png";
		    	content="拍你所想，享你所想";
			}
		}else {
			imgUrl="http://app.photoshare.example/upload/share/share.png";
	    	content="拍你所想，享你所想";
		}
		
	   if (sharePopup != null) {
			sharePopup.dismiss();
		 } 
		 // Dims to 0.4 alpha; dismissListener sets it back to 1.0 when the popup closes.
		 dimWindow( );
		 sharePopup = new SharePopupWindow(WebViewActivity.this);
		 sharePopup.setPlatformActionListener(this);
		 ShareModel smodel=new ShareModel();
		 smodel.setImageUrl(imgUrl);
		 smodel.setText(content);
		 smodel.setTitle("趣分享");
		 smodel.setUrl(url);
		 sharePopup.setShareContent(smodel);
		 sharePopup.setHandlerCallback(this);
		 sharePopup.initView();
		 sharePopup.setOnDismissListener(dismissListener);
		 sharePopup.showAtLocation(webView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

    public void dimWindow() {
        WindowManager.LayoutParams lAttr = getWindow().getAttributes();
        lAttr.alpha = 0.4f;
        getWindow().setAttributes(lAttr);
    }


    PopupWindow.OnDismissListener dismissListener=new WebViewPopupDismissListener(this);
	@Override
	public void onCancel(Platform platform, int action) {
		//取消分享
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		//分享成功
		Message msg = new Message();
		// Success also carries the action and the platform, though handleMessage reads only what.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		//分享失败
		Message msg = new Message();
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		 // Every branch dismisses the popup if there is one.
		 switch (msg.what) {
			case 0: {
				if (sharePopup != null) {
					sharePopup.dismiss();
				}
			}
				break;
			case 1:
				// 成功
			{
					if (sharePopup != null) {
						sharePopup.dismiss();
					}
				Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT)
				.show();
			}
				break;
			case 2:
				// 失败
			{
					if (sharePopup != null) {
						sharePopup.dismiss();
					}
				Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT)
				.show();
			}
				break;
			case 3: {
				int sdkVersion = android.os.Build.VERSION.SDK_INT;
			{
					if (sharePopup != null) {
						sharePopup.dismiss();
					}
				Toast.makeText(WebViewActivity.this, "已复制到剪贴板",
						Toast.LENGTH_SHORT).show();
			}
				// Below API 11 the older text ClipboardManager is used; newer versions set a
				// ClipData labelled with the share title.
				if (sdkVersion < 11) {
					ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
					clip.setText(url); // 复制
				} else {
					android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("趣分享", url);
					clip.setPrimaryClip(clipData);
				}

			}
				break;
			default: {
				if (sharePopup != null) {
					sharePopup.dismiss();
				}
			}
				break;
			}
         return false;
	}
 
}
