/*
 * Decides whether the rating prompt may appear and shows it. shouldShow applies remote-config and
 * stored limits, and show2 counts each showing against the daily and total caps before it opens
 * RateAskDialog.
 */
package com.miribex.snaplidow.rate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class RateHelper 
{
	public static void show2(Activity activity)
	{
		if (!shouldShow(activity))
		{
			return;
		}
		
		RatePrefs.incrementTotalShowCount(activity);
		RatePrefs.incrementDayShowCount(activity);
		
		RateAskDialog dialog = new RateAskDialog(activity);
		dialog.show();
		
		RatePrefs.logRateEvent("ask_show");		
	}
	
	private static boolean isIntervalMatch(int currValue, int initValue, int interval)
	{
		if (currValue == initValue)
		{
			return true;
		}
		else if (currValue > initValue)
		{
			// With first show 1 and again times 1, counts 1, 3 and 5 match while 2 and 4 do not;
			// counts below the first show never match.
			if ((currValue - initValue) % (interval + 1) == 0)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean shouldShow(Context context)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		String sdkVerStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_notshow_versions");
		if (!TextUtils.isEmpty(sdkVerStr) &&
			sdkVerStr.contains(String.valueOf(sdkInt)))
		{
			return false;
		}
		
		if (RatePrefs.hasGivenFeedback(context))
		{
			return false;
		}
		
		// The percentage roll happens on every call, before the count caps, so each call draws a
		// new random number.
		if (!RatePrefs.shouldShowByPercent(context))
		{
			return false;
		}
		
		if (RatePrefs.getDayShowCount(context) >= RatePrefs.getDayMaxTimes(context))
		{
			return false;
		}
		if (RatePrefs.getTotalShowCount(context) >= RatePrefs.getTotalMaxTimes(context))
		{
			return false;
		}		
		if (!isIntervalMatch(RatePrefs.getInshareCount(context),
				RatePrefs.getFirstShowTimes(context),
				RatePrefs.getAgainTimes(context)))
		{
			return false;
		}
		return true;
	}
}
