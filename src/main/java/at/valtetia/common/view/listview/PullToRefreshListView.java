/*
 * Builds the inner ListView with a non-selectable header row and installs one internal scroll
 * listener on it. That listener passes each scroll callback to the optional last-item listener and
 * to the caller's own scroll listener. The public setters either store those listeners or hand the
 * adapter and click listeners to the inner list.
 */
package at.valtetia.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down. The list has a header row, so item positions start
 * at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private AbsListView.OnScrollListener scrollListener;
	private OnLastItemVisibleListener lastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This internal listener must stay installed. setOnScrollListener here only stores the
		// caller's listener; setting a scroll listener on the inner list directly would replace
		// this one and end last-item detection.
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// total includes the header row. For example, first 10, visible 5 and total 15
				// reach the end and fire. It fires again on every scroll callback while the end
				// stays in view.
				if (lastItemVisibleListener != null && total > 0 && first + visible >= total)
					lastItemVisibleListener.onLastItemVisible();
				if (scrollListener != null)
					scrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		TextView header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextSize(10);
		header.setText("\u2193");
		// false makes the header non-selectable. It still takes position 0, which is why the items
		// start at 1.
		list.addHeaderView(header, null, false);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		refreshableView.setOnItemLongClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}
}
