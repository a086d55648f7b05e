/*
 * Lays out children in lines that wrap when the next child would pass the available width (or
 * height, in vertical orientation) and stacks the lines along the other axis. onMeasure does the
 * work: it measures each visible child, decides where to wrap, stores the child's top-left corner
 * in its LayoutParams and sums the total size. onLayout then only places children at those stored
 * positions, so it depends on a measure pass running first. Each child's spacing comes from its
 * LayoutParams, falling back to the layout-wide values.
 */
package at.valtetia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import at.valtetia.common.AppResources;

public class FlowLayout extends ViewGroup {
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Layout-wide gaps in pixels, used for any child whose LayoutParams leave the matching spacing
	 * UNSET.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;

	/**
	 * Only HORIZONTAL is tested for, so any other value takes the vertical branches.
	 */
	private int orientation = 0;
	private boolean debugDraw = false;

	@Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(); }
	@Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) { return new LayoutParams(lp); }

	public FlowLayout(Context context) { super(context); readAttributes(context, null); }
	public FlowLayout(Context context, AttributeSet attrs) { super(context, attrs); readAttributes(context, attrs); }
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); readAttributes(context, attrs); }

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int paddedWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		final int paddedHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

		final int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		
		final int specMode = orientation == HORIZONTAL ? wSpecMode : hSpecMode;
		final int maxSize = orientation == HORIZONTAL ? paddedWidth : paddedHeight;

		// currentSize is where the next child would start on the line, lineDepth is the line's
		// cross size plus its gap, maxDepth is the largest child cross size on the line, and
		// totalSize sums the finished lines.
		int currentSize = 0;
		int maxDepth = 0;

		int lineDepth = 0;
		int totalSize = 0;

		int measuredWidth = 0;
		int measuredDepth = 0;

		final int childCount = getChildCount();
		for(int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			if(child.getVisibility() == View.GONE)
				continue;

			// An EXACTLY spec is passed down as AT_MOST with the same padded size, so a child may
			// take less than the whole space instead of being forced to fill it.
			child.measure(
					MeasureSpec.makeMeasureSpec(paddedWidth, wSpecMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : wSpecMode),
					MeasureSpec.makeMeasureSpec(paddedHeight, hSpecMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : hSpecMode)
			);
			final LayoutParams lp = ((LayoutParams)child.getLayoutParams());

			final int horizontalSpacing = lp.horizontalSpacing != LayoutParams.UNSET? lp.horizontalSpacing : this.horizontalSpacing;
			final int verticalSpacing = lp.verticalSpacing != LayoutParams.UNSET? lp.verticalSpacing : this.verticalSpacing;

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int childHorizontalSpacing;
			int childVerticalSpacing;
			int childMeasuredAxis1;
			int childMeasuredAxis2;

			// Axis1 runs along the line and axis2 across it; childVerticalSpacing holds the gap
			// along the line and childHorizontalSpacing the gap between lines, whatever the screen
			// direction.
			if(orientation == HORIZONTAL) {
				childHorizontalSpacing = verticalSpacing;
				childVerticalSpacing = horizontalSpacing;
				childMeasuredAxis1 = childWidth;
				childMeasuredAxis2 = childHeight;
			} else {
				childHorizontalSpacing = horizontalSpacing;
				childVerticalSpacing = verticalSpacing;
				childMeasuredAxis1 = childHeight;
				childMeasuredAxis2 = childWidth;
			}

			// potentialSize is where this child would end; the trailing gap goes only into
			// currentSize, so a child is tested against maxSize without it.
			int potentialSize = currentSize + childMeasuredAxis1;
			currentSize = potentialSize + childVerticalSpacing;
				
			// Example with maxSize 100, child widths 40 and a gap of 10: the first child ends at
			// 40, the second at 90, and the third would end at 140 > 100, so it wraps. With an
			// UNSPECIFIED spec only newLine breaks a line.
			final boolean wrap = lp.newLine || specMode != MeasureSpec.UNSPECIFIED && potentialSize > maxSize;
			// On a wrap the finished line's depth is added to totalSize, and the new line starts
			// with this child alone at position 0.
			if(wrap) {
				currentSize = childMeasuredAxis1 + childVerticalSpacing;
				potentialSize = childMeasuredAxis1;
				totalSize += lineDepth;
				lineDepth = maxDepth = childMeasuredAxis2;
				lineDepth += childHorizontalSpacing;
				maxDepth = Math.max(maxDepth, childMeasuredAxis2);
			} else {
				lineDepth = Math.max(lineDepth, childMeasuredAxis2 + childHorizontalSpacing);
				maxDepth = Math.max(maxDepth, childMeasuredAxis2);
			}

			final int childLeft1;
			final int childTop1;

			// potentialSize is the end of the child along the line
			if(orientation == HORIZONTAL) {
				childLeft1 = getPaddingLeft() + potentialSize - childMeasuredAxis1;
				childTop1 = getPaddingTop() + totalSize;
			} else {
				childLeft1 = getPaddingLeft() + totalSize;
				childTop1 = getPaddingTop() + potentialSize - childMeasuredAxis1;
			}

			lp.left = childLeft1;
			lp.top = childTop1;

			// Trailing gaps are not counted: the main size is the furthest child end, and the
			// depth adds only the largest child of the last line.
			measuredWidth = Math.max(measuredWidth, potentialSize);
			measuredDepth = totalSize + maxDepth;
		}

		if(orientation == HORIZONTAL)
			setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredDepth, heightMeasureSpec));
		else
			setMeasuredDimension(resolveSize(measuredDepth, widthMeasureSpec), resolveSize(measuredWidth, heightMeasureSpec));
	}

	/**
	 * The stored coordinates already include padding, so the bounds arguments are not used.
	 */
	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		for(int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			final LayoutParams lp = ((LayoutParams)child.getLayoutParams());
			child.layout(lp.left, lp.top,
					lp.left + child.getMeasuredWidth(),
					lp.top + child.getMeasuredHeight()
			);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final boolean r = super.drawChild(canvas, child, drawingTime);

		// Yellow arrows show a child's own spacing and green arrows the layout-wide spacing, both
		// pointing right and down whatever the orientation; a red tick marks a child that forces a
		// new line.
		if(debugDraw) {
			final Paint spacingColor = createPaint(Color.YELLOW);
			final Paint hspacingColor = createPaint(Color.GREEN);
			final Paint newlineColor = createPaint(Color.RED);

			final LayoutParams lp = ((LayoutParams)child.getLayoutParams());
			if(lp.horizontalSpacing > 0) {
				final float x = child.getRight(), y = child.getTop() + child.getHeight() / 2.f;
				canvas.drawLine(x, y, x + lp.horizontalSpacing, y, spacingColor);
				canvas.drawLine(x + lp.horizontalSpacing - 4.f, y - 4.f, x + lp.horizontalSpacing, y, spacingColor);
				canvas.drawLine(x + lp.horizontalSpacing - 4.f, y + 4.f, x + lp.horizontalSpacing, y, spacingColor);
			} else if(horizontalSpacing > 0) {
				final float x = child.getRight(), y = child.getTop() + child.getHeight() / 2.f;
				canvas.drawLine(x, y, x + horizontalSpacing, y, hspacingColor);
				canvas.drawLine(x + horizontalSpacing - 4.f, y - 4.f, x + horizontalSpacing, y, hspacingColor);
				canvas.drawLine(x + horizontalSpacing - 4.f, y + 4.f, x + horizontalSpacing, y, hspacingColor);
			}

			if(lp.verticalSpacing > 0) {
				final float x = child.getLeft() + child.getWidth() / 2.f, y = child.getBottom();
				canvas.drawLine(x, y, x, y + lp.verticalSpacing, spacingColor);
				canvas.drawLine(x - 4.f, y + lp.verticalSpacing - 4.f, x, y + lp.verticalSpacing, spacingColor);
				canvas.drawLine(x + 4.f, y + lp.verticalSpacing - 4.f, x, y + lp.verticalSpacing, spacingColor);
			} else if(verticalSpacing > 0) {
				final float x = child.getLeft() + child.getWidth() / 2.f, y = child.getBottom();
				canvas.drawLine(x, y, x, y + verticalSpacing, hspacingColor);
				canvas.drawLine(x - 4.f, y + verticalSpacing - 4.f, x, y + verticalSpacing, hspacingColor);
				canvas.drawLine(x + 4.f, y + verticalSpacing - 4.f, x, y + verticalSpacing, hspacingColor);
			}

			if(lp.newLine)
				if(orientation == HORIZONTAL) {
					final float x = child.getLeft(), y = child.getTop() + child.getHeight() / 2.f;
					canvas.drawLine(x, y - 6.f, x, y + 6.f, newlineColor);
				} else {
					final float x = child.getLeft() + child.getWidth() / 2.f, y = child.getTop();
					canvas.drawLine(x - 6.f, y, x + 6.f, y, newlineColor);
				}
		}

		return r;
	}


	@Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
	@Override public LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

	/**
	 * With a null AttributeSet, obtainStyledAttributes still returns an array, so the code-only
	 * constructor gets the defaults.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.FlowLayout);
		try {
			horizontalSpacing = a.getDimensionPixelSize(AppResources.Styleable.FlowLayout_horizontalSpacing, 0);
			verticalSpacing = a.getDimensionPixelSize(AppResources.Styleable.FlowLayout_verticalSpacing, 0);
			orientation = a.getInteger(AppResources.Styleable.FlowLayout_orientation, HORIZONTAL);
			debugDraw = a.getBoolean(AppResources.Styleable.FlowLayout_debugDraw, false);
			
		} finally {
			a.recycle();
		}
	}

	private static Paint createPaint(int color) {
		final Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setStrokeWidth(2);
		return p;
	}


	/**
	 * Per-child settings plus the position that onMeasure computes; UNSET (-1) in a spacing field
	 * means the layout's value is used.
	 */
	public static final class LayoutParams extends ViewGroup.LayoutParams {
		static int UNSET = -1;
		int left;
		int top;
		int horizontalSpacing = UNSET;
		int verticalSpacing = UNSET;
		private boolean newLine = false;

		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.FlowLayout_LayoutParams);
			try {
				horizontalSpacing = a.getDimensionPixelSize(AppResources.Styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, UNSET);
				verticalSpacing = a.getDimensionPixelSize(AppResources.Styleable.FlowLayout_LayoutParams_layout_verticalSpacing, UNSET);
				newLine = a.getBoolean(AppResources.Styleable.FlowLayout_LayoutParams_layout_newLine, false);
			} finally {
				a.recycle();
			}
		}

		/**
		 * Converted params keep only the size; spacing stays UNSET and newLine stays false.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

}
