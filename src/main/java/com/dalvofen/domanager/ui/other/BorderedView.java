/*
 * Wraps one inner view in a FrameLayout and draws an outline around it through a custom background
 * drawable. Each constructor reads the screen density, creates the drawable tied to this frame and
 * calls init. Every constructor except the XML one also adds the inner view as a child, so
 * getInnerView returns null for frames built from XML. init installs the drawable as the
 * background, sets wrap-content layout params and padding, and passes the density-scaled width and
 * the color into the drawable's Paint.
 */
package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BorderedView<V extends View> extends FrameLayout {

	static final int DEFAULT_COLOR = Color.BLACK;
	static final float DEFAULT_BORDER_WIDTH = 2.0f;

	final float mDensity;

	final BorderedDrawable mBorderedDrawable;
	V mInnerView;

	public BorderedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density must be read before init, because setBorderWidth multiplies by it.
		mDensity = getResources().getDisplayMetrics().density;
		mBorderedDrawable = new BorderedDrawable(this);
		init(DEFAULT_BORDER_WIDTH, DEFAULT_COLOR);
	}

	/**
	 * The frame takes the inner view's context, and the inner view becomes its child before init
	 * sizes the padding around it.
	 */
	@SuppressWarnings("deprecation")
	public BorderedView(V innerView, float strokeWidth, int strokeColor) {
		super(innerView.getContext());

		mDensity = getResources().getDisplayMetrics().density;
		mBorderedDrawable = new BorderedDrawable(this);
		mInnerView = innerView;
		addView(mInnerView);
		init(strokeWidth, strokeColor);

	}

	public BorderedView(V innerView) {
		this(innerView, DEFAULT_BORDER_WIDTH, DEFAULT_COLOR);
	}

	public BorderedView(V innerView, float strokeWidth) {
		this(innerView, strokeWidth, DEFAULT_COLOR);
	}

	public BorderedView(V innerView, int strokeColor) {
		this(innerView, DEFAULT_BORDER_WIDTH, strokeColor);
	}

	public V getInnerView() {
		return mInnerView;
	}

	@SuppressWarnings("deprecation")
	void init(float strokeWidth, int strokeColor) {
		// setBackground exists only from API 16, so older platforms fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(mBorderedDrawable);
		} else {
			setBackgroundDrawable(mBorderedDrawable);
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		setLayoutParams(layoutParams);
		// The cast binds before the division, so the halving is integer: widths 2.0f and 3.0f both
		// give 1 px of padding on each side.
		setPadding((int) strokeWidth / 2, (int) strokeWidth / 2,
				(int) strokeWidth / 2, (int) strokeWidth / 2);

		setBorderWidth(strokeWidth);
		setBorderColor(strokeColor);

	}

	void setBorderWidth(float value) {
		// The width is scaled by screen density: 2.0f at density 1.5 gives a 3.0 px stroke.
		mBorderedDrawable.setBorderWidth(mDensity * value);
	}

	void setBorderColor(int color) {
		mBorderedDrawable.setBorderColor(color);
	}

	static class BorderedDrawable extends Drawable {

		Paint mPaint;
		View mView;

		public BorderedDrawable(View view) {
			this.mPaint = new Paint();
			this.mView = view;

			// STROKE style paints only the outline, so the inner view shows through the middle.
			mPaint.setStyle(Paint.Style.STROKE);

		}

		public void setBorderWidth(float width) {
			mPaint.setStrokeWidth(width);
		}

		public void setBorderColor(int color) {
			mPaint.setColor(color);
		}

		@Override
		public void draw(Canvas canvas) {
			// Uses the frame's measured size rather than the drawable's bounds, and the stroke is
			// centred on the rectangle's edges.
			canvas.drawRect(0, 0, mView.getMeasuredWidth(),
					mView.getMeasuredHeight(), mPaint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

	}

}
