package com.fz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.R;

/**
 * A ListView that refreshes on a pull. The list carries one header row in front of the data (the
 * pull-down indicator) and one footer row after it (the pull-up indicator); both are empty while
 * idle and do not take clicks. Item click positions count the header, so data item i is at i + 1.
 * The layout's ListView attributes (divider, selector...) apply to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	// Set by createRefreshableView, which the super constructor calls: no initialisers here.
	private LoadingRow mHeader;
	private LoadingRow mFooter;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		mHeader = new LoadingRow(context, listView, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
		mFooter = new LoadingRow(context, listView, R.string.pull_to_refresh_from_bottom_pull_label,
				R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
		listView.addHeaderView(mHeader.root, null, false);
		listView.addFooterView(mFooter.root, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = mRefreshableView;
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = mRefreshableView;
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last data row is the one before the footer.
		int lastData = listView.getCount() - 2;
		if (listView.getLastVisiblePosition() < lastData) {
			return false;
		}
		View last = listView.getChildAt(lastData - listView.getFirstVisiblePosition());
		return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void onPull(int direction, int offset, boolean ready) {
		if (direction == PULL_FROM_START) {
			mHeader.pull(offset, ready, true);
		} else {
			mFooter.pull(offset, ready, false);
			mRefreshableView.setSelection(mRefreshableView.getCount() - 1);
		}
	}

	@Override
	protected void onRefreshing(int direction) {
		(direction == PULL_FROM_START ? mHeader : mFooter).refreshing();
	}

	@Override
	protected void onReset() {
		mHeader.hide();
		mFooter.hide();
	}

	/**
	 * One indicator row (layout pull_to_refresh_header_vertical): arrow, spinner and label.
	 */
	private static class LoadingRow {
		final View root;
		private final View mInner;
		private final View mImage;
		private final View mProgress;
		private final TextView mText;
		private final int mPullLabel;
		private final int mReleaseLabel;
		private final int mRefreshingLabel;

		LoadingRow(Context context, ListView parent, int pullLabel, int releaseLabel, int refreshingLabel) {
			root = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, parent, false);
			mInner = root.findViewById(R.id.fl_inner);
			mImage = root.findViewById(R.id.pull_to_refresh_image);
			mProgress = root.findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) root.findViewById(R.id.pull_to_refresh_text);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			hide();
		}

		/** The row grows by offset at its outer edge; the arrow turns round once a release refreshes. */
		void pull(int offset, boolean ready, boolean top) {
			mInner.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mImage.setRotation(ready == top ? 180 : 0);
			mText.setText(ready ? mReleaseLabel : mPullLabel);
			root.setPadding(0, top ? offset : 0, 0, top ? 0 : offset);
		}

		void refreshing() {
			mInner.setVisibility(View.VISIBLE);
			mImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(mRefreshingLabel);
			root.setPadding(0, 0, 0, 0);
		}

		void hide() {
			mInner.setVisibility(View.GONE);
			root.setPadding(0, 0, 0, 0);
		}
	}
}
