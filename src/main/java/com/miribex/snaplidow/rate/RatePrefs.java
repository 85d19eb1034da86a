/*
 * Holds the rating prompt's state and tuning. Counters, the rated flag and the last-open time live
 * in one private SharedPreferences file and are written with commit, which blocks until the write
 * is saved. Limits and percentages come from Firebase Remote Config, and each falls back to a
 * fixed value when the setting is not a parseable number. Analytics events go to Flurry under one
 * event name, with the detail in a single parameter.
 */
package com.miribex.snaplidow.rate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RatePrefs 
{
	private static String prefsName = "rate_prefs";
	private static String keyRateOrFeedback = "rate_or_feedback";
	private static String keyInshareCount = "rate_inshare_count";
	private static String keyDayShowCount = "rate_day_show_count";
	private static String keyTotalShowCount = "rate_total_show_count";
	private static String keyLastOpenAppTime = "rate_last_open_app_time";

	public static void logRateEvent(String event)
	{
		Map<String, String> eventMap=new HashMap<String, String>();
		eventMap.put("rate_new",event);
		// Every event is sent as app_rate with rate_new set to the given detail, so events differ
		// only by that parameter value.
		com.flurry.android.FlurryAgent.logEvent("app_rate",eventMap);
	}
	
	public static boolean hasGivenFeedback(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return pref.getBoolean(keyRateOrFeedback, false);
	}
	
	public static void markRated(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		// No method in this class resets the flag to false, and while it is set
		// RateHelper.shouldShow returns false.
		editor.putBoolean(keyRateOrFeedback, true);
		editor.commit();
	}
	
	public static boolean shouldShowByPercent(Context context)
	{
		try
		{
			String rateStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_rate");
			Random random = new Random();
			// Only a string of digits counts as a percentage. nextInt(100)+1 yields 1 to 100, so
			// "30" passes on about 30% of calls, "0" never passes and "100" always does. Any other
			// value, or a digit string too long to parse, falls through to true.
			if (rateStr.matches("^\\d+$"))
			{
				int r = random.nextInt(100) + 1;
				return r <= Integer.parseInt(rateStr);				
			}
		}
		catch (Exception e) {}
		return true;
	}
	
	public static int getAgainTimes(Context context)
	{
		try
		{
			String timesStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_again_times");
			return Integer.parseInt(timesStr);
		}
		catch (Exception e)
		{
			// A missing or non-numeric value gives 1, so after the first showing the share count
			// matches on every second value.
			return 1;
		}
	}
	
	public static int getFirstShowTimes(Context context)
	{
		try
		{
			String firstStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_first_show");
			return Integer.parseInt(firstStr);
		}
		catch (Exception e)
		{
			return 1;
		}
	}
	
	public static int getDayMaxTimes(Context context)
	{
		try
		{
			String firstStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_day_maxtimes");
			return Integer.parseInt(firstStr);
		}
		catch (Exception e)
		{
			// If the remote value cannot be parsed, the cap is 3 showings per day, and the total
			// cap below falls back to the same 3.
			return 3;
		}
	}
	
	public static int getTotalMaxTimes(Context context)
	{
		try
		{
			String firstStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_total_maxtimes");
			return Integer.parseInt(firstStr);
		}
		catch (Exception e)
		{
			return 3;
		}
	}
	
	public static boolean shouldShowFourStarToast(Context context)
	{
		try
		{
			String rateStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_4star_toast_show");
			Random random = new Random();
			if (rateStr.matches("^\\d+$"))
			{
				return random.nextInt(100) + 1 <= Integer.parseInt(rateStr);
			}
		}
		catch (Exception e) {}
		// Unlike the show percentage, a missing or invalid value here turns the toast off.
		return false;
	}
	
	public static boolean shouldShowFiveStarToast(Context context)
	{
		try
		{
			String rateStr = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("rate_5star_toast_show");
			Random random = new Random();
			if (rateStr.matches("^\\d+$"))
			{
				return random.nextInt(100) + 1 <= Integer.parseInt(rateStr);
			}
		}
		catch (Exception e) {}
		return false;
	}
	
	public static void saveLastOpenTime(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		long time = System.currentTimeMillis();
		editor.putLong(keyLastOpenAppTime, time);
		editor.commit();
	}
	
	public static long getLastOpenTime(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		long time = pref.getLong(keyLastOpenAppTime, 0);
		return time;
	}
	
	public static boolean isDayPassed(Context context)
	{
		long lastTime = getLastOpenTime(context);
		long currTime = System.currentTimeMillis();
		// One day is 86,400,000 ms, which still fits in an int before it widens to long.
		long day = 60 * 60 * 1000 * 24;
		if ((currTime - lastTime) >= day)
		{
			// Returning true also stamps the current time, so later calls report false for another
			// 24 hours; with nothing stored the last time is 0, so the first call returns true.
			saveLastOpenTime(context);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static int getInshareCount(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return pref.getInt(keyInshareCount, 0);
	}
	
	public static void incrementInshareCount(Context context)
	{
		// The new value is the stored count plus one, starting from 0 when nothing is stored yet.
		int count = getInshareCount(context);
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(keyInshareCount, count + 1);
		editor.commit();		
	}
	
	public static void resetDayShowCount(Context context)
	{
		// Clears only the daily counter; the total count and the rated flag are left unchanged.
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(keyDayShowCount, 0);
		editor.commit();
	}
	
	public static int getDayShowCount(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return pref.getInt(keyDayShowCount, 0);
	}
	
	public static void incrementDayShowCount(Context context)
	{
		int count = getDayShowCount(context);
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(keyDayShowCount, count + 1);
		editor.commit();		
	}
	
	public static int getTotalShowCount(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return pref.getInt(keyTotalShowCount, 0);
	}
	
	public static void incrementTotalShowCount(Context context)
	{
		int count = getTotalShowCount(context);
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(keyTotalShowCount, count + 1);
		editor.commit();	
	}
}
