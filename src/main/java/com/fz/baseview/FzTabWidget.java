package com.fz.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal tab bar whose tabs are its child views from the layout. A tap on a tab selects it
 * and tells the listener; setCurrentTab only selects. The first tab starts selected.
 */
public class FzTabWidget extends LinearLayout {

	public static interface OnTabSelectionChanged {
		void onTabSelectionChanged(int tabIndex, boolean flag);
	}

	private OnTabSelectionChanged mSelectionChangedListener;

	public FzTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setCurrentTab(index);
					if (mSelectionChangedListener != null) {
						mSelectionChangedListener.onTabSelectionChanged(index, true);
					}
				}
			});
		}
		setCurrentTab(0);
	}

	public void setTabSelectionListener(OnTabSelectionChanged listener) {
		mSelectionChangedListener = listener;
	}

	/**
	 * Marks tab index selected and the others not; an index out of range leaves none selected.
	 */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
