/*
 * Shows a bottom popup of share targets and shares prepared content to the tapped ShareSDK
 * platform. initView inflates the grid and the cancel button and sets the click listener; a grid
 * tap runs shareToPlatform and then dismisses the popup. setShareContent must run first, because
 * the share paths read shareParams, which stays null until it gets a non-null model. Position 3
 * goes through shareToQQ, which copies shareParams into customParams, and position 5 posts a
 * message to the callback from setHandlerCallback. The listener from setPlatformActionListener
 * receives the platform results.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.galrovio.adapter.ShareAdapter;
import com.galrovio.base.ShareModel;
import com.galrovio.main.R;

/**
 * 自定义分享界面，底部弹出
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * Reused by every copy-style share method, so a field set during one share, such as the image
     * path, stays set for later ones.
     */
    Platform.ShareParams customParams = new Platform.ShareParams();
    private Context context;
    private Handler.Callback handlerCallback;
    /**
     * Replaced as a whole by each setShareContent call that gets a non-null model.
     */
    private Platform.ShareParams shareParams;
    /**
     * May be null; shareToPlatform attaches it only when it is non-null, while the per-platform
     * methods attach it unconditionally.
     */
    private PlatformActionListener listener;

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * 第三方授权回调
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }


    public SharePopupWindow(Context context) {
        this.context = context;
    }

    /**
     * 初始化分享界面
     */
    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.share_layout, null);

        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);

        ShareAdapter adapter = new ShareAdapter(context);
        gridView.setAdapter(adapter);
        TextView tv_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_cancel.setOnClickListener(new SharePopupCancelListener(this));
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the non-null background set below, lets a tap outside the
        // popup or the back key dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    /**
     * 分发分享事件，根据用户点击来分享到指定平台
     */
    private void shareToPlatform(int position) {
        // Positions 0 to 4 share, position 5 posts a message, and any other position does nothing;
        // for example, position 2 maps to "QZone" and shares shareParams directly.
        if (position >= 0 && position < 5) {
            // Position 3 skips getPlatformName and sends the separately built customParams
            // instead.
            if (position == 3) {
                shareToQQ();
            } else {
                Platform pform = ShareSDK.getPlatform(context, getPlatformName(position));
                if (listener != null) {
                    pform.setPlatformActionListener(listener);
                }
                pform.share(shareParams);
            }
        } else if (position == 5) {
            Message msg = new Message();
            // Position 5 shares nothing; it sends what 0x03 through ShareSDK's UIHandler to the
            // registered callback.
            msg.what = 0x03;
            UIHandler.sendMessage(msg, handlerCallback);
        }
    }

    /**
     * 设置分享内容
     */
    public void setShareContent(ShareModel model) {
        if (model != null) {
            Platform.ShareParams params = new Platform.ShareParams();
            params.setShareType(1);
            // The second call replaces the first, so the params carry share type 4.
            params.setShareType(4);
            params.setTitle(model.getTitle());
            params.setText(model.getText());
            params.setUrl(model.getUrl());
            params.setImageUrl(model.getImageUrl());
            // The single model URL fills url, titleUrl and siteUrl alike.
            params.setTitleUrl(model.getUrl());
            params.setSiteUrl(model.getUrl());

            // Assigned only after every field is set; a null model leaves the previous content in
            // place.
            shareParams = params;
        }
    }

    /**
     * Maps a grid position to a ShareSDK platform name and returns an empty string for any
     * position outside 0 to 4; shareToPlatform never calls it with 3.
     */
    private String getPlatformName(int position) {
        String platform = "";
        switch (position) {
            case 0: //分享到微信朋友圈
                platform = "WechatMoments";
                break;
            case 1: //分享到微信
                platform = "Wechat";
                break;
            case 2: //分享到QQ空间
                platform = "QZone";
                break;
            case 3: //分享到QQ好友
                platform = "QQ";
                break;
            case 4: //分享到微博
                Log.e("我是微博", "点击了我");
                platform = "SinaWeibo";
                break;
            default:
                break;
        }
        return platform;
    }

    /*     ************************分享到QQ空间 ********************************************/
    private void shareToQZone() {
        // Every getter here reads shareParams, so setShareContent must have stored params; the
        // title link and the site link both take the model URL, and the site name is the title.
        customParams.setTitle(shareParams.getTitle());
        customParams.setTitleUrl(shareParams.getUrl()); // 标题的超链接

        customParams.setText(shareParams.getText());

        customParams.setImageUrl(shareParams.getImageUrl());

        customParams.setComment("我对此分享内容的评论");
        customParams.setSite(shareParams.getTitle());
        customParams.setSiteUrl(shareParams.getUrl());

        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        qzone.share(customParams);
    }

    /*************************分享到新浪微博 *******************************************/
    private void shareToWeibo() {
        Log.e("我是微博", "调用了weibo()");
        //分享参数配置
        customParams.setTitle(shareParams.getTitle());
        customParams.setTitleUrl(shareParams.getUrl()); // 标题的超链接

        customParams.setText(shareParams.getText());

        customParams.setImageUrl(shareParams.getImageUrl());
        //图片的本地地址
        customParams.setImagePath("file:///android_asset/ic_share_kongjian.png");

        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");

        weibo.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        weibo.share(customParams);
        Log.e("我是微博", "调用完成weibo()");
    }

    /*************************分享到QQ *******************************************/
    private void shareToQQ() {
        // Copies title, URL, text and image from shareParams into customParams, adds a fixed
        // comment and uses the title as the site name; it throws NullPointerException if
        // setShareContent has not stored params yet.
        customParams.setTitle(shareParams.getTitle());
        customParams.setTitleUrl(shareParams.getUrl()); // 标题的超链接

        customParams.setText(shareParams.getText());

        customParams.setImageUrl(shareParams.getImageUrl());

        customParams.setComment("我对此分享内容的评论");
        customParams.setSite(shareParams.getTitle());
        customParams.setSiteUrl(shareParams.getUrl());

        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(listener); // 设置分享事件回调
        // 执行图文分享
        qq.share(customParams);
    }

    private void reset() {

    }

    public void setHandlerCallback(Handler.Callback handlerCallback) {
        this.handlerCallback = handlerCallback;
    }

    /**
     * 分享GridView的子项点击监听器
     */
    private class ShareItemClickListener implements
            AdapterView.OnItemClickListener {
        /**
         * The outer popup, dismissed once a choice is handled.
         */
        private PopupWindow popupWindow;

        public ShareItemClickListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Shares before dismissing, so the platform call starts while the popup is still
            // showing.
            shareToPlatform(position);
            popupWindow.dismiss();  // 用户选择分享后就将选择界面收回
        }
    }
}
