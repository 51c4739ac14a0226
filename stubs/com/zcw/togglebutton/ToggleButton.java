/*
 * Stand-in for the zcw ToggleButton widget (com.zcw.togglebutton): a switch drawn as a rounded
 * track with a round spot. A click toggles it and tells the listener set by setOnToggleChanged.
 * On, the track is onColor and the spot sits right; off, the track is offColor inside an
 * offBorderColor border of borderWidth and the spot sits left. With animate the spot slides.
 * The attributes are the app's ToggleButton styleable (res/values/attrs.xml).
 */
package com.zcw.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galrovio.main.R;

public class ToggleButton extends View {

	/**
	 * Told the new state after each toggle: true when the button is now on.
	 */
	public interface a {
		void a(boolean on);
	}

	private int onColor = Color.parseColor("#4ebb7f");
	private int offColor = Color.parseColor("#ffffff");
	private int offBorderColor = Color.parseColor("#dadbda");
	private int spotColor = Color.parseColor("#ffffff");
	private float borderWidth;
	private boolean animate = true;

	private boolean toggleOn;
	/** Where the spot is, from 0 (left, off) to 1 (right, on). */
	private float spotPosition;
	private ValueAnimator animator;
	private a listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
				.getDisplayMetrics());
		if (attrs != null) {
			TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton,
					defStyleAttr, 0);
			onColor = typed.getColor(R.styleable.ToggleButton_onColor, onColor);
			offColor = typed.getColor(R.styleable.ToggleButton_offColor, offColor);
			offBorderColor = typed.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
			spotColor = typed.getColor(R.styleable.ToggleButton_spotColor, spotColor);
			borderWidth = typed.getDimension(R.styleable.ToggleButton_borderWidth, borderWidth);
			animate = typed.getBoolean(R.styleable.ToggleButton_animate, animate);
			typed.recycle();
		}
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnToggleChanged(a listener) {
		this.listener = listener;
	}

	private void toggle() {
		toggleOn = !toggleOn;
		moveSpot(toggleOn ? 1f : 0f);
		if (listener != null) {
			listener.a(toggleOn);
		}
	}

	private void moveSpot(float target) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (!animate) {
			spotPosition = target;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(spotPosition, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				spotPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = height / 2f;
		paint.setStyle(Paint.Style.FILL);
		rect.set(0, 0, width, height);
		if (toggleOn) {
			paint.setColor(onColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			paint.setColor(offBorderColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
			rect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
			float inner = Math.max(0f, radius - borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, inner, inner, paint);
		}
		// The spot is ringed in offBorderColor while off, so it shows on a light track.
		float spotRadius = Math.max(0f, radius - borderWidth);
		float spotX = radius + (width - 2 * radius) * spotPosition;
		if (!toggleOn) {
			paint.setColor(offBorderColor);
			canvas.drawCircle(spotX, radius, spotRadius, paint);
			spotRadius = Math.max(0f, spotRadius - borderWidth);
		}
		paint.setColor(spotColor);
		canvas.drawCircle(spotX, radius, spotRadius, paint);
	}
}
