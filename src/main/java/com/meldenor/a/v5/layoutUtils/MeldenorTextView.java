/*
 * A TextView subclass that adds nothing beyond the two standard constructors, for code and for XML
 * layouts.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class MeldenorTextView extends TextView {

	public MeldenorTextView(Context context) {
		super(context);
	}

	public MeldenorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
