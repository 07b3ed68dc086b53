/*
 * setDisplayValue only stores the number. update inflates the text view on its first call, which
 * needs setInflater first, and reuses it after that.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldenor.a.viewer.R;

/**
 * Shows a count; update() shows the value last set.
 */
public class NumberCounter extends LinearLayout {

	private LayoutInflater inflater;
	private int displayValue;
	private TextView text;

	public NumberCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setDisplayValue(int displayValue) {
		this.displayValue = displayValue;
	}

	public void update() {
		if (text == null) {
			text = (TextView) inflater.inflate(R.layout.template_number_counter, this, false);
			addView(text);
		}
		// Shown as a plain decimal with no grouping, for example 1234.
		text.setText(Integer.toString(displayValue));
	}
}
