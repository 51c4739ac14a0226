package com.galrovio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.galrovio.main.R;

/**
 * 圆形或圆角图片控件。属性：type（circle 圆形，round 圆角；默认圆形）、
 * borderRadius（圆角半径，默认10dp）、src（图片）。
 */
public class RoundImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;

	private int type;
	private int borderRadius;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path maskPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
		type = a.getInt(R.styleable.CustomImageView_type, TYPE_CIRCLE);
		borderRadius = a.getDimensionPixelSize(R.styleable.CustomImageView_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
						getResources().getDisplayMetrics()));
		int src = a.getResourceId(R.styleable.CustomImageView_src, 0);
		a.recycle();
		if (src != 0) {
			setImageResource(src);
		}
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		maskPath.reset();
		if (type == TYPE_CIRCLE) {
			maskPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f,
					Path.Direction.CW);
		} else {
			rect.set(0, 0, width, height);
			maskPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		}
		// 反向填充覆盖形状以外的部分，DST_OUT 把那里的图片擦掉
		maskPath.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(layer);
	}
}
