/*
 * Draws through its own Matrix. fitImage resets it to fit-and-center, and scale to 1, whenever the
 * drawable or the size changes. Every touch event goes to the ScaleGestureDetector, while
 * one-finger moves translate the matrix. After each scale or drag, keepInBounds shifts the result
 * back so the image is centred or fills the view. The scale field holds the zoom relative to the
 * fitted image, between 1 and MAX_SCALE.
 */
package com.galrovio.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可用两指缩放、单指拖动的图片控件。图片先完整居中显示（缩放1倍），最大放大到4倍；
 * 放大后可拖动，图片边缘不会拖进控件内部。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/** 相对完整显示时的缩放倍数 */
	private float scale = 1f;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes setImageMatrix decide the drawing.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 把图片缩放到完整显示在控件中并居中
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// 构造过程中（scaleDetector 还未创建）或还没有尺寸时不处理
		if (scaleDetector == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// Example: a 1000×500 image in a 500×500 view gives fit 0.5, a 500×250 image, and a
		// translation of (0, 125).
		float fit = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(fit, fit);
		matrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
		scale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Only a zoomed image keeps the parent from taking the gesture, so an unzoomed one can
			// still be scrolled by its container.
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
			break;
		case MotionEvent.ACTION_MOVE:
			// The last position is updated even during a pinch, so the drag does not jump when the
			// pinch ends.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInBounds();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一根手指后，以剩下的手指为拖动起点
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 图片比控件小的方向上居中，比控件大的方向上不留空白
	 */
	private void keepInBounds() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's bounds to where they are now drawn in the view.
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Example: a 300-wide rect at left 50 in a 400-wide view gets dx = 50 - 50 = 0; at left 20
		// it gets dx = 30.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// Example: scale 3.5 with factor 1.5 gives 5.25, which is clamped to 4, so the factor
			// applied is 4 / 3.5 ≈ 1.14.
			float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
			factor = newScale / scale;
			scale = newScale;
			// Scaling about the focus point keeps the spot between the fingers in place.
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepInBounds();
			return true;
		}
	}
}
