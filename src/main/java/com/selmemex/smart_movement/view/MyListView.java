package com.selmemex.smart_movement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.MyApp;

/**
 * A pull-to-refresh list. Its first row (position 0) is a header that shows a spinner and
 * "Searching…" while a refresh runs, and is empty otherwise; the items start at position 1. A
 * refresh starts from onRefreshStart(), or, when refreshable, from pulling the list down from its
 * top; either way the listener's onRefresh() is called. onRefreshComplete() ends it.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private boolean refreshable = false;
	private boolean refreshing = false;
	private final LinearLayout header;
	private final LinearLayout headerContent;
	/** Where a pull began, or -1 when the touch did not start with the list at its top. */
	private float pullStartY = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(pad, pad, pad, pad);
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		TextView text = new TextView(context);
		text.setText(R.string.ui_list_refreshing);
		text.setPadding(pad, 0, 0, 0);
		text.setTypeface(MyApp.getIntance().face);
		headerContent.addView(progressBar);
		headerContent.addView(text);
		headerContent.setVisibility(View.GONE);
		header = new LinearLayout(context);
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/** Shows the refreshing header and calls onRefresh(). */
	public void onRefreshStart() {
		refreshing = true;
		headerContent.setVisibility(View.VISIBLE);
		setSelection(0);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Hides the refreshing header; harmless when no refresh runs. */
	public void onRefreshComplete() {
		refreshing = false;
		headerContent.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
				pullStartY = atTop ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				float pull = 60 * getResources().getDisplayMetrics().density;
				if (refreshable && !refreshing && pullStartY >= 0 && event.getY() - pullStartY > pull) {
					onRefreshStart();
				}
				pullStartY = -1;
				break;
		}
		return super.onTouchEvent(event);
	}
}
