// Stand-in for the afinal library's FinalBitmap, which no package registry serves: the member the app calls.
package net.tsz.afinal;

import android.content.Context;

/**
 * A picture loader bound to the application; create gives the one shared instance.
 */
public class FinalBitmap {
	private static FinalBitmap sInstance;
	private final Context mContext;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new FinalBitmap(context);
		}
		return sInstance;
	}
}
