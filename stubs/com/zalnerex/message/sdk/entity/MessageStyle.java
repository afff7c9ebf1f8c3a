// Stand-in for the maker's push SDK (com.zalnerex.message.sdk): the style bits of a push message.
package com.zalnerex.message.sdk.entity;

public final class MessageStyle {
    /** The message counts towards the target app's unread number. */
    public static final int CALCULATE = 1;

    private MessageStyle() {
    }

    public static boolean isCalculate(int style) {
        return (style & CALCULATE) != 0;
    }
}
