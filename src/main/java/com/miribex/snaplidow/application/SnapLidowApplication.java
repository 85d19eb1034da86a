/*
 * Process-wide setup and shared static state: onCreate records the application context, sorts the
 * memory class into low, mid and high flags, and initialises typefaces, stickers, the GPUImage
 * native library, AdRate data, the org.cyvirix library startup and Flurry analytics. AppConfig
 * reads these statics, so they hold their defaults (null context, false flags) until onCreate
 * runs. A single static bitmap slot lets one screen hand an image to another.
 */
package com.miribex.snaplidow.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.cyvirix.instatextview.FontManager;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.libnativemanager.AdRate.AdRateManager;

public class SnapLidowApplication
    extends Application
{
	static Context appContext;

	public static Context getAppContext()
	{
		return appContext;
	}
	
	public static boolean isLowMemory = false;
	public static boolean isHighMemory = false;
	public static boolean isMidMemory = false;
	int memoryClassLevel = 0;

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// MultiDex is installed here, before onCreate, so that classes in secondary dex files can
		// load during startup.
		androidx.multidex.MultiDex.install(base);

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first because getAppContext is used further down in this method.
		appContext = getApplicationContext();	
		ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		memoryClassLevel = activityManager.getMemoryClass();
		// Memory classes of 32 or less count as low, 33 to 63 as mid and 128 or more as high; a
		// class from 64 to 127 leaves all three flags false.
		isLowMemory = activityManager.getMemoryClass() <= 32;
		if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64)
		{
			isMidMemory = true;
		}
		isHighMemory = (activityManager.getMemoryClass() >= 128);

		// instatextview typefaces
		List<Typeface> tfList = new LinkedList<Typeface>();
		
		FontManager cfm = new FontManager(getAppContext());
		int size = cfm.getCount();
		for (int i = 0; i < size; i++) 
		{
			Typeface tf = cfm.getFont(i).getTypeface(getApplicationContext());
			tfList.add(tf);
		}
		
		// Typefaces are handed over in FontManager index order, so index i in the text view list
		// matches font i.
		InstaTextView3.setTfList(tfList);
		
		com.miribex.libsticker.StickerLibrary.init(this.getApplicationContext(), "android_snaplidow", null);		

		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		//gpuimage so lib load
		GPUImageNativeLibrary.initGpuNativeLibrary(appContext);
		//AdRate
		AdRateManager.loadRecData("android_snaplidow", this);
		org.cyvirix.lib.LibStartup.init(this);

		new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");

	}

	/**
	 * cache bitmap
	 */
	private static Bitmap cachedBitmap;

	/**
	 * Passing null recycles the held bitmap (unless it is already recycled) and clears the slot;
	 * passing a bitmap replaces the reference without recycling the old one.
	 */
	public static void setCachedBitmap(Bitmap bitmap)
	{
		if (bitmap == null && cachedBitmap != null)
		{
			if (!cachedBitmap.isRecycled())
			{
				cachedBitmap.recycle();
			}
			cachedBitmap = null;
		}
		cachedBitmap = bitmap;
	}

	public static Bitmap getCachedBitmap()
	{
		return cachedBitmap;
	}

	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

}
