/*
 * Inflates the Config tab and checks the radio button that matches the stored explanations
 * preference. It writes the new value whenever the user checks another button. The key and default
 * are the same ones TopicActivity reads.
 */
package com.meldenor.a.v5.layoutUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.meldenor.a.v5.utils.Constants;
import com.meldenor.a.viewer.R;

/**
 * The Config tab: when the topic screen shows explanations (never, always, if incorrect).
 */
public class BuildConfigView extends ViewBuilder {

	/**
	 * Parallel to values: buttons[i] stands for values[i], so both arrays must keep the same order
	 * and length.
	 */
	private static final int[] buttons = { R.id.explanationRadioButtonShowNever, R.id.explanationRadioButtonShowAlways, R.id.explanationRadioButtonShowIfIncorrect };
	private static final Integer[] values = { Constants.explanationsShowNever, Constants.explanationsShowAlways, Constants.explanationsShowIfIncorrect };

	public BuildConfigView(Context context, LayoutInflater inflater) {
		super(context, inflater);
	}

	public ScrollView getView() {
		ScrollView result = (ScrollView) inflater.inflate(R.layout.template_tab_config, null);
		RadioGroup group = (RadioGroup) result.findViewById(R.id.ExplanationRadioGroup);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A stored value that matches no entry leaves every button unchecked.
		int stored = preferences.getInt(Constants.explanationsPreference, Constants.explanationsShowAlways);
		for (int i = 0; i < buttons.length; i++) {
			if (values[i] == stored) group.check(buttons[i]);
		}
		// The listener is attached after the initial check, so showing the stored choice does not
		// write it back.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] == checkedId) {
						// commit writes to storage before returning.
						preferences.edit().putInt(Constants.explanationsPreference, values[i]).commit();
					}
				}
			}
		});
		return result;
	}
}
