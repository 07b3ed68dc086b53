/*
 * A LinearLayout subclass with only the constructors for code and for XML inflation; it adds no
 * behaviour of its own.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the question history chart (an XYPlot).
 */
public class QuestionHistoryLayout extends LinearLayout {

	public QuestionHistoryLayout(Context context) {
		super(context);
	}

	public QuestionHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
