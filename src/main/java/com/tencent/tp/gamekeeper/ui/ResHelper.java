package com.tencent.tp.gamekeeper.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ResHelper {
	// A rounded, half-transparent dark background for the floating dialogs.
	public static Drawable getFloatDialogBackgroundDrawable(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0x80000000);
		drawable.setCornerRadius(ScreenHelper.dip2px(context, 8));
		return drawable;
	}

	// A plain round, lighter background for the floating dialog's close button.
	public static Drawable getFloatDialogCloseBtnBackgroundDrawable(Context context) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(0xCC9E9E9E);
		return drawable;
	}
}
