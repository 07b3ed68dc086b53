/*
 * Holds the Review tab's home page and rebuilds it whole on each refresh, from the inflater, click
 * listener and database helper stored by the setters. All three setters must run before refresh,
 * because refresh hands them straight to BuildReviewTab.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldenor.a.v5.database.DatabaseHelper;

/**
 * The Review tab's home page, built by BuildReviewTab.
 */
public class ReviewTabHomeLayout extends LinearLayout {

	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private DatabaseHelper helper;

	public ReviewTabHomeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setHelper(DatabaseHelper helper) {
		this.helper = helper;
	}

	public void refresh() {
		// The old page is cleared first, so repeated refreshes leave one copy instead of stacking
		// pages.
		removeAllViews();
		addView(new BuildReviewTab(getContext(), inflater).getView(helper, listener));
	}
}
