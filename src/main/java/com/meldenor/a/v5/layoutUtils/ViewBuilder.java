package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Base of the classes that build a screen's views from layouts.
 */
public class ViewBuilder {

	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Subclasses inflate with this inflater and use this context for resources and new views.
	 */
	public ViewBuilder(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
	}
}
