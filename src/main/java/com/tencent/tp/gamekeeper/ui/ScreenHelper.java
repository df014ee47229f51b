/*
 * Reads the screen size and density from the context's display metrics and converts lengths
 * between dp and pixels.
 */
package com.tencent.tp.gamekeeper.ui;

import android.content.Context;

public class ScreenHelper {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 gives
		// 27.5 + 0.5, cast to 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
