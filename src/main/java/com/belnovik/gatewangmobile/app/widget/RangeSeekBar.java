/*
 * A horizontal bar with two draggable thumbs that pick a sub-range of [absoluteMin, absoluteMax].
 * Thumb positions are kept as fractions 0..1 in mNormalizedMin and mNormalizedMax.
 * normalizedToScreen and screenToNormalized map those fractions to pixels, inset by half a thumb
 * at each end, and normalizedToValue maps them back to numbers of absoluteMin's boxed type. A
 * touch down picks the nearer thumb, moves drag it while min stays no greater than max, and only
 * the release reports both values to the listener; onDraw repaints from the fractions after each
 * change.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.belnovik.gatewangmobile.app.R;

/**
 * 两个滑块的范围选择条：在[absoluteMin, absoluteMax]内选择最小值和最大值，松开滑块时通知监听。
 */
public class RangeSeekBar<T extends Number> extends View {

	/**
	 * 选择范围改变的监听
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Kept as an object only so normalizedToValue can tell which Number subclass to return.
	 */
	private final T mAbsoluteMin;
	private final double mAbsoluteMinValue;
	private final double mAbsoluteMaxValue;

	private final Bitmap mThumbImage;
	private final Bitmap mThumbPressedImage;
	/**
	 * The track ends are inset by this much, so a thumb centred on 0 or 1 stays fully inside the
	 * view.
	 */
	private final float mThumbHalfWidth;
	private final float mThumbHalfHeight;
	private final float mLineHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// 两个滑块的位置，0..1
	private double mNormalizedMin = 0d;
	private double mNormalizedMax = 1d;

	// 正在拖动的滑块：0无，1最小值，2最大值
	private int mPressedThumb = 0;

	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		mAbsoluteMin = absoluteMin;
		mAbsoluteMinValue = absoluteMin.doubleValue();
		mAbsoluteMaxValue = absoluteMax.doubleValue();

		mThumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		mThumbPressedImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.seek_thumb_pressed);
		mThumbHalfWidth = 0.5f * mThumbImage.getWidth();
		mThumbHalfHeight = 0.5f * mThumbImage.getHeight();
		mLineHeight = 0.3f * mThumbHalfHeight;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint the bar asks for 200 pixels; its height is the thumb bitmap's,
		// shrunk only if the parent allows less.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = mThumbImage.getHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = 0.5f * getHeight();

		// 整条线
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(mThumbHalfWidth, centerY - mLineHeight / 2, getWidth() - mThumbHalfWidth,
				centerY + mLineHeight / 2, mPaint);

		// 选中的范围
		mPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		canvas.drawRect(normalizedToScreen(mNormalizedMin), centerY - mLineHeight / 2,
				normalizedToScreen(mNormalizedMax), centerY + mLineHeight / 2, mPaint);

		drawThumb(canvas, normalizedToScreen(mNormalizedMin), mPressedThumb == 1);
		drawThumb(canvas, normalizedToScreen(mNormalizedMax), mPressedThumb == 2);
	}

	private void drawThumb(Canvas canvas, float screenX, boolean pressed) {
		canvas.drawBitmap(pressed ? mThumbPressedImage : mThumbImage, screenX - mThumbHalfWidth,
				0.5f * getHeight() - mThumbHalfHeight, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 取离按下位置较近的滑块
			float x = event.getX();
			float minX = normalizedToScreen(mNormalizedMin);
			float maxX = normalizedToScreen(mNormalizedMax);
			// When both thumbs sit on the same pixel the distances tie, so the side of the touch
			// decides: left of it takes the min thumb and anything else the max thumb, which lets
			// the pair be pulled apart.
			if (minX == maxX) {
				mPressedThumb = x < minX ? 1 : 2;
			} else {
				mPressedThumb = Math.abs(x - minX) < Math.abs(x - maxX) ? 1 : 2;
			}
			trackTouchEvent(event);
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag once it has started.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPressedThumb != 0) {
				trackTouchEvent(event);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPressedThumb != 0) {
				trackTouchEvent(event);
				mPressedThumb = 0;
				invalidate();
				// Only a release that followed a press on a thumb reports; ACTION_CANCEL below
				// resets the thumb without notifying.
				if (mListener != null) {
					mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(),
							getSelectedMaxValue());
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedThumb = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouchEvent(MotionEvent event) {
		double value = screenToNormalized(event.getX());
		if (mPressedThumb == 1) {
			// Each thumb is clamped against the other: with max at 0.4, dragging the min thumb to
			// 0.7 leaves it at 0.4.
			mNormalizedMin = Math.min(value, mNormalizedMax);
		} else if (mPressedThumb == 2) {
			mNormalizedMax = Math.max(value, mNormalizedMin);
		}
	}

	private T getSelectedMinValue() {
		return normalizedToValue(mNormalizedMin);
	}

	private T getSelectedMaxValue() {
		return normalizedToValue(mNormalizedMax);
	}

	private float normalizedToScreen(double normalized) {
		// For example, width 300 and a half thumb of 20 map 0.5 to 20 + 0.5 × 260 = 150.
		return (float) (mThumbHalfWidth + normalized * (getWidth() - 2 * mThumbHalfWidth));
	}

	private double screenToNormalized(float screenX) {
		int width = getWidth();
		// A view no wider than one thumb has no track; returning 0 avoids dividing by zero or by a
		// negative span.
		if (width <= 2 * mThumbHalfWidth) {
			return 0d;
		}
		double result = (screenX - mThumbHalfWidth) / (width - 2 * mThumbHalfWidth);
		// Touches beyond the track ends are clamped, so x = 5 on the view above gives 0, not a
		// negative fraction.
		return Math.min(1d, Math.max(0d, result));
	}

	/**
	 * 0..1的位置换算为与absoluteMin同类型的数值
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Integer and Long results are rounded, not truncated: range 0..1000 at 0.3337 gives
		// 333.7, returned as 334. Any Number type other than the ones checked comes back as a
		// Double.
		double v = mAbsoluteMinValue + normalized * (mAbsoluteMaxValue - mAbsoluteMinValue);
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}
}
