package com.meldenor.a.v5.utils;

/**
 * utility functions regarding time
 */

public class TimeUtils {

    /**
     * formats seconds as hh'mm when at least an hour, otherwise as mm"ss,
     * each part with a leading zero if necessary
     */

    public static String formatSecondsTimeForDisplay(int secsIn) {

        // Example: 3725 gives 1 hour, 2 minutes, 5 seconds, shown as 01'02; 125 gives 02"05.
        int hours = secsIn / 3600,
                remainder = secsIn % 3600,
                minutes = remainder / 60,
                seconds = remainder % 60;

        // Hours are not capped, so 100 hours or more prints three digits; negative input leaves
        // the leading-zero checks true and gives odd output.
        String outString =  (hours > 0 ? ((hours < 10 ? "0" : "") + hours + "'") + ((minutes < 10 ? "0" : "") + minutes)
                : ((minutes < 10 ? "0" : "") + minutes + "\"") + ((seconds < 10 ? "0" : "") + seconds));

        return  outString;
    }
}
