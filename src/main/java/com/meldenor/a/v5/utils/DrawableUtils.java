package com.meldenor.a.v5.utils;

import com.meldenor.a.viewer.R;

public class DrawableUtils {

	private static final int[] stars = { R.drawable.star10, R.drawable.star15, R.drawable.star20,
			R.drawable.star25, R.drawable.star30, R.drawable.star35, R.drawable.star40,
			R.drawable.star45, R.drawable.star50 };

	/**
	 * The star image for a rate of 1 to 5, to the nearest half star; -1 when the rate is outside.
	 */
	public static int getRatingBackgroundResource(double rate) {
		// Rounds to half stars: 3.4 gives 7 halves and star35, and 1.1 gives 2 and star10. Halves
		// 2 to 10 map to indexes 0 to 8.
		long halves = Math.round(rate * 2);
		if (halves < 2 || halves > 10) {
			return -1;
		}
		return stars[(int) halves - 2];
	}
}
