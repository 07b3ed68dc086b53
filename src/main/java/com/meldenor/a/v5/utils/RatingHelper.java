/*
 * app_launched runs at start-up: it raises a launch count in the rating preferences, records the
 * first launch time once, and shows the rating dialog when both thresholds are met. Every dialog
 * button sets dontShowAgain except the remind button, so after a remind the dialog comes back on
 * the next launch that still meets the thresholds.
 */
package com.meldenor.a.v5.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.meldenor.a.viewer.R;

/**
 * Counts the app's launches and the days since the first, and after enough of both asks the
 * user to rate the app, until the user rates it or declines for good.
 */
public class RatingHelper {

	private static final String preferencesFile = "rating";
	private static final int launchesUntilPrompt = 7;
	private static final long daysUntilPrompt = 3;

	public static void app_launched(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(preferencesFile, Context.MODE_PRIVATE);
		// Once dontShowAgain is set, launches are no longer counted.
		if (preferences.getBoolean("dontShowAgain", false)) {
			return;
		}
		long launches = preferences.getLong("launchCount", 0) + 1;
		long firstLaunch = preferences.getLong("firstLaunch", 0);
		// 0 means no first launch was stored, so this launch becomes the first.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		preferences.edit().putLong("launchCount", launches).putLong("firstLaunch", firstLaunch).commit();
		// daysUntilPrompt is a long, so the product is computed in long: 3 days is 259,200,000 ms.
		// The dialog needs 7 or more launches and at least that long since the first launch.
		if (launches >= launchesUntilPrompt && System.currentTimeMillis() >= firstLaunch + daysUntilPrompt * 24 * 60 * 60 * 1000) {
			showRateDialog(context, preferences);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences preferences) {
		final Dialog dialog = new Dialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.rating_layout, null);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.rating_ratebtn) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (ActivityNotFoundException e) {
						// If no app can open the store link, the error is logged and the dialog
						// still closes and is not shown again.
						MeldenorLog.Log(e);
					}
				}
				if (v.getId() != R.id.rating_remindbtn) {
					preferences.edit().putBoolean("dontShowAgain", true).commit();
				}
				dialog.dismiss();
			}
		};
		for (int id : new int[] { R.id.rating_ratebtn, R.id.rating_remindbtn, R.id.rating_noThanksBtn, R.id.rating_alreadyReviewedBtn }) {
			view.findViewById(id).setOnClickListener(listener);
		}
		dialog.setContentView(view);
		dialog.show();
	}
}
