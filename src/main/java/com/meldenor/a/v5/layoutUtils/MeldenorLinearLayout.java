package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The app's linear layout, base of its composite views.
 */
public class MeldenorLinearLayout extends LinearLayout {

	public MeldenorLinearLayout(Context context) {
		super(context);
	}

	/**
	 * The constructor that takes attributes is what lets XML layouts inflate this view.
	 */
	public MeldenorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
