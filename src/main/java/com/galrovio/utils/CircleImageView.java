/*
 * Draws the image into an offscreen layer, then erases everything outside the largest centred
 * circle, so the view shows a round picture.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片控件：图片只显示在控件中间的圆内。
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 反向填充的圆覆盖圆外的部分，DST_OUT 把那里的图片擦掉
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// The layer keeps the erase from cutting through to whatever is behind the view;
		// restoreToCount composites it back onto the canvas.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		maskPath.reset();
		// The radius is half the shorter side: a 200x120 view gets radius 60 centred at (100, 60).
		maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f,
				Path.Direction.CW);
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
