package jp.co.veltedor.android.GameAppCommon;

import android.content.Context;
import android.content.res.Configuration;

public class Misc {
	/**
	 * A phone is a screen whose layout size is smaller than large.
	 */
	public static boolean IsPhone(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
