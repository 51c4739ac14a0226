/*
 * Lazily builds one BitmapUtils on the first getBitmapUtils call and returns that same instance
 * afterwards, so later context arguments are ignored.
 */
package com.galrovio.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 单例方式得到全局的bitmapUtils工具类
 */
public class BitmapUtilsHolder {

    /**
     * 组建全局的BitmapUtils
     */
    private static BitmapUtils bitmapUtils = null;

    private BitmapUtilsHolder() {
    }

    public static BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }
        return bitmapUtils;
    }
}
