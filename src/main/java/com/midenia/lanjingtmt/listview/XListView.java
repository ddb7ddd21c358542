package com.midenia.lanjingtmt.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.lanjingtmt.R;

/**
 * A ListView with a pull-down header (position 0 of the list). A drag down at the top opens the
 * header; released past the header's full height it shows the loading hint and calls onRefresh
 * until stopRefresh. With setPullLoadEnable(true), a drag up at the bottom calls onLoadMore, once
 * until stopLoadMore. It adds no footer view.
 */
public class XListView extends ListView {

	/** A drag moves the header by this fraction of the finger's travel. */
	private static final float OFFSET_RATIO = 1.8f;
	/** How far, in pixels, a drag up at the bottom must go to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private final View mHeaderView;
	private final View mHeaderContent;
	private final TextView mHintTextView;
	private final TextView mTimeTextView;
	private final View mProgressBar;
	/** The height of the header's content: a release past it refreshes. */
	private final int mHeaderFullHeight;
	private int mHeaderHeight;

	private XListViewListener mListener;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private float mLastY = -1;
	private float mPullUp = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHintTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderFullHeight = mHeaderContent.getLayoutParams().height;
		// The header's height is set inside a wrapper: a list row of height 0 would be measured
		// at its full height.
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		addHeaderView(wrapper);
	}

	public void setXListViewListener(XListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** Lets the next pull up load more again. */
	public void stopLoadMore() {
		mPullLoading = false;
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();
		if (mPullRefreshing) {
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintTextView.setText(mHeaderHeight > mHeaderFullHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				// At the top: the header follows the finger, and stays open while it refreshes.
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RATIO));
				setSelection(0);
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				mPullUp -= deltaY;
				if (mEnablePullLoad && !mPullLoading && mPullUp > PULL_LOAD_MORE_DELTA && mListener != null) {
					mPullLoading = true;
					mListener.onLoadMore();
				}
			}
			break;
		default:
			mLastY = -1;
			if (mHeaderHeight > mHeaderFullHeight && !mPullRefreshing) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderFullHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			} else {
				setHeaderHeight(mHeaderFullHeight);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
