package com.Restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its cells instead of scrolling, so several grids can
 * stack inside one scrolling container.
 */
public class NonScrollableGridView extends GridView {

	public NonScrollableGridView(Context context) {
		super(context);
	}

	public NonScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, nHeightSpec);
		getLayoutParams().height = getMeasuredHeight();
	}
}
