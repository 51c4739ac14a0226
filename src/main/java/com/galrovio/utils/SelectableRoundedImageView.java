package com.galrovio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galrovio.main.R;

/**
 * 四个角可分别设置圆角半径的图片控件，也可显示为椭圆，可带边框。属性：
 * sriv_left_top_corner_radius、sriv_right_top_corner_radius、sriv_left_bottom_corner_radius、
 * sriv_right_bottom_corner_radius、sriv_border_width、sriv_border_color、sriv_oval；
 * android:scaleType 由 ImageView 处理。
 */
public class SelectableRoundedImageView extends ImageView {

	/** 左上、右上、右下、左下，每个角 x、y 两个半径 */
	private final float[] radii = new float[8];
	private int borderWidth;
	private int borderColor;
	private boolean oval;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		float leftTop = a.getDimensionPixelSize(
				R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		float rightTop = a.getDimensionPixelSize(
				R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		float rightBottom = a.getDimensionPixelSize(
				R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		float leftBottom = a.getDimensionPixelSize(
				R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color,
				Color.BLACK);
		oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		a.recycle();
		radii[0] = radii[1] = leftTop;
		radii[2] = radii[3] = rightTop;
		radii[4] = radii[5] = rightBottom;
		radii[6] = radii[7] = leftBottom;
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		rect.set(0, 0, width, height);
		buildPath(rect);
		// 反向填充覆盖形状以外的部分，DST_OUT 把那里的图片擦掉
		path.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(path, maskPaint);
		canvas.restoreToCount(layer);

		if (borderWidth > 0) {
			float half = borderWidth / 2f;
			rect.set(half, half, width - half, height - half);
			buildPath(rect);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawPath(path, borderPaint);
		}
	}

	private void buildPath(RectF bounds) {
		path.reset();
		if (oval) {
			path.addOval(bounds, Path.Direction.CW);
		} else {
			path.addRoundRect(bounds, radii, Path.Direction.CW);
		}
	}
}
