/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding edge. onMeasure and onLayout walk the children in the same order with the same wrap
 * test, so the laid-out rows match the measured size. GONE children take no space, and each row is
 * as tall as its tallest child, with the children aligned to its top.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belnovik.gatewangmobile.app.R;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行。
 * 间距由属性horizontalSpacing、verticalSpacing指定（R.styleable.FlowLayout）。
 */
public class WrapPanel extends ViewGroup {

	private int mHorizontalSpacing = 0;
	private int mVerticalSpacing = 0;

	public WrapPanel(Context context) {
		super(context);
	}

	public WrapPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		// The two spacings are already copied out, so the TypedArray can be handed back.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			// A row wraps only when it is not empty, so a child wider than the room still gets a
			// row of its own, and with an UNSPECIFIED width nothing wraps. With room 200, spacing
			// 10 and widths 90, 90, 90, the first row reaches 190; then 190 + 10 + 90 = 290 > 200
			// moves the third child down.
			int childHeight = child.getMeasuredHeight();
			// 放不下则换行
			if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED
					&& lineWidth + mHorizontalSpacing + childWidth > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight + mVerticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			if (lineWidth > 0) {
				lineWidth += mHorizontalSpacing;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The widest row plus padding, and the rows' heights plus the spacings between them;
		// resolveSize then applies an EXACTLY or AT_MOST spec.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// x already carries the spacing after the previous child, so this is the same test as
			// lineWidth + spacing + width > room in onMeasure.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
