/*
 * Derives device-dependent settings from static state: a maximum image edge for loading, taken
 * from memory flags or the memory class, and whether ads are shown, taken from a stored
 * preference. Both depend on state that SnapLidowApplication sets in onCreate.
 */
package com.miribex.snaplidow.application;

import android.app.ActivityManager;
import android.os.Build;

import org.cyvirix.lib.prefs.PreferencesUtil;

public class AppConfig 
{
	public static boolean enabled = true;
	
	/**
	 * Maximum image size for the given quality, based on the device memory class.
	 */
	
	public static int getQualityMaxSize(String quality)
	{
		// Before Ice Cream Sandwich the size comes from fixed values keyed by quality and the
		// memory flags, with 960 for any other quality.
		if (getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		{
			if (quality == "high") 
			{
				if (SnapLidowApplication.isLowMemory) 
				{
					return 800;
				}
				if (SnapLidowApplication.isHighMemory)
				{
					return 1280;
				}
				return 960;
			}
			else if (quality == "middle")
			{
				if (SnapLidowApplication.isLowMemory) 
				{
					return 600;
				}
				if (SnapLidowApplication.isHighMemory)
				{
					return 960;
				}
				return 800;
			}
			else if (quality == "lower")
			{
				if (SnapLidowApplication.isLowMemory) 
				{
					return 480;
				}
				if (SnapLidowApplication.isHighMemory)
				{
					return 800;
				}
				return 612;
			}
			return 960;
		}
		else
		{
			// From Ice Cream Sandwich on, the quality argument is not consulted and the size
			// follows the per-app memory class in megabytes.
			int m = ((ActivityManager) SnapLidowApplication.getAppContext().getSystemService(SnapLidowApplication.ACTIVITY_SERVICE)).getMemoryClass();
			if (m <= 48)
			{
				return 800;
			}
			// This works out to the square root of m × 6000, e.g. m=64 gives about 619 and m=256
			// about 1239; the 2000 cap applies from roughly m=667 upward.
			double rsize = Math.sqrt(m * 0.036f / 6f * 1000000.0f);
			return (int) (rsize > 2000 ? 2000 : rsize);
		}
		
	}
	
	public static boolean shouldShowAds()
	{
		// Any stored value under no_ad, whatever its content, turns ads off.
		Object tempObj = PreferencesUtil.get(SnapLidowApplication.getAppContext(), ".temp", "no_ad");
		if (tempObj != null)
		{
			return false;
		}
		if (getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD)
		{
			return true;
		}
		return false;
	}
	
	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}
}
