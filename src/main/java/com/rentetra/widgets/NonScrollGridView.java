/*
 * A GridView that, when measured, picks its column count from a fixed item width and spreads rows
 * vertically to fill the available height. Item width, height and minimum spacing come from layout
 * attributes in the constructor; onMeasure passes the measured size to updateSpacing before the
 * normal measure runs.
 */
package com.rentetra.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.rentetra.R;
import com.rentetra.core.Logger;

public class NonScrollGridView extends GridView {

	private static final Logger log = Logger.get(NonScrollGridView.class);

	private int mItemWidth;
	private int mItemHeight;
	private int mItemMinSpacing;

	public NonScrollGridView(Context context) {
		this(context, null);
	}

	public NonScrollGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NonScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoSpacing, defStyleAttr, 0);
		// Reads the AutoSpacing attributes by index, each defaulting to 0; a zero item width or
		// height makes updateSpacing return early.
		mItemMinSpacing = typedArray.getDimensionPixelSize(2, 0);
		mItemWidth = typedArray.getDimensionPixelSize(1, 0);
		mItemHeight = typedArray.getDimensionPixelSize(0, 0);

		typedArray.recycle();
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateSpacing(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	protected void updateSpacing(int measuredWidth, int measuredHeight) {

		if (getAdapter() == null) {
			return;
		}

		if (mItemHeight == 0 || mItemWidth == 0) {
			return;
		}

		if (mItemHeight <= 0) {
			return;
		}

		int childCount = getAdapter().getCount();
		int itemFixedWidth = mItemWidth;
		// Two or fewer items get 1.5 times the width, e.g. 100 px becomes 150 px.
		if (childCount <= 2) {
			itemFixedWidth *= 1.5f;
		}
		int cols = Math.min(childCount, measuredWidth / itemFixedWidth);
		if (cols <= 0) {
			return;
		}

		setNumColumns(cols);
		// Rounds up: 7 items in 5 columns give 2 rows.
		int rows = (childCount / cols) + (childCount % cols > 0 ? 1 : 0);
		int fixedHeight = rows * mItemHeight;

		int spacing = 0;
		int rowsVisibleCount = measuredHeight / mItemHeight;
		int colsVisibleCount = rowsVisibleCount * cols;


		// When all items fit in whole visible rows, the leftover height is split into rows+1 gaps:
		// height 800, item 150 and 2 rows give (800-300)/3 = 166; otherwise only the minimum
		// spacing applies.
		if (colsVisibleCount >= childCount) {
			spacing = measuredHeight - fixedHeight;
			spacing /= (rows + 1);
		}

		spacing = Math.max(spacing, mItemMinSpacing);

		setVerticalSpacing(spacing);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
}
