package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldenor.a.viewer.R;

/**
 * A review page: its title and the view that its builder makes, made anew on refresh.
 */
public class RefreshableLinearLayout extends LinearLayout implements Refreshable.refreshable {

	private ReviewViewBuilder builder;
	private int titleStringResourceId;

	public RefreshableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuilder(ReviewViewBuilder builder) {
		this.builder = builder;
	}

	public void setTitleStringResourceId(int titleStringResourceId) {
		this.titleStringResourceId = titleStringResourceId;
	}

	/**
	 * Child 0, the title bar, is kept and the rest is replaced. Both setters must be called before
	 * the first refresh, since the title id is 0 and the builder is null until then.
	 */
	@Override
	public void refresh() {
		// the title stays as the first child; the rest is built anew
		removeViews(1, getChildCount() - 1);
		((TextView) findViewById(R.id.titleBarText)).setText(titleStringResourceId);
		// The builder queries again on every call, so the page shows the data as it is now.
		addView(builder.getView());
	}
}
