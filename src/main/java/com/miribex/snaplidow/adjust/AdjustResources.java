/*
 * Builds the adjustment tool list for an image adapter: the constructor decodes one unselected
 * icon per tool from the app assets and registers seven string-keyed maps through the inherited
 * addItem. Moving a block moves that tool's position in the adapter, while the integer id is what
 * tells the tools apart.
 */
package com.miribex.snaplidow.adjust;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.adapter.ResImageAdapter;

/**
 * Registers the fixed list of adjustment entries, one map per tool, in the order they are passed
 * to addItem(...).
 */
public class AdjustResources 
	extends ResImageAdapter
{

	/**
	 * Every unselected icon is decoded synchronously during construction, on whichever thread
	 * creates the adapter, so each added entry adds to the construction cost.
	 */
	public AdjustResources(Context context)
	{
		super(context);

		// Each entry has "image" (an asset bitmap), "imageSelAssetFile" (a plain asset path
		// string) and an integer "id".
		Map<String, Object> stringObjectMap = new HashMap<String, Object>();
		stringObjectMap.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_brightness1.png"));
		// Only the path of the selected icon is stored, so that image is not decoded here; each
		// entry holds just one bitmap in memory.
		stringObjectMap.put("imageSelAssetFile","adjust/adjust_brightness2.png");
		stringObjectMap.put("id", 65281);
		addItem(stringObjectMap);

		Map<String, Object> stringObjectMap2 = new HashMap<String, Object>();
		stringObjectMap2.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_contrast1.png"));
		stringObjectMap2.put("imageSelAssetFile", "adjust/adjust_contrast2.png");
		stringObjectMap2.put("id", 65282);
		addItem(stringObjectMap2);

		Map<String, Object> stringObjectMap3 = new HashMap<String, Object>();
		stringObjectMap3.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_saturation1.png"));
		stringObjectMap3.put("imageSelAssetFile", "adjust/adjust_saturation2.png");
		stringObjectMap3.put("id", 65283);
		addItem(stringObjectMap3);

		Map<String, Object> stringObjectMap4 = new HashMap<String, Object>();
		stringObjectMap4.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_exposure1.png"));
		stringObjectMap4.put("imageSelAssetFile", "adjust/adjust_exposure2.png");
		stringObjectMap4.put("id", 65284);
		addItem(stringObjectMap4);

		Map<String, Object> stringObjectMap5 = new HashMap<String, Object>();
		stringObjectMap5.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_temperature1.png"));
		stringObjectMap5.put("imageSelAssetFile", "adjust/adjust_temperature2.png");
		stringObjectMap5.put("id", 65285);
		addItem(stringObjectMap5);

		Map<String, Object> stringObjectMap6 = new HashMap<String, Object>();
		stringObjectMap6.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_sharpen1.png"));
		stringObjectMap6.put("imageSelAssetFile", "adjust/adjust_sharpen2.png");
		stringObjectMap6.put("id", 65286);
		addItem(stringObjectMap6);

		Map<String, Object> stringObjectMap7 = new HashMap<String, Object>();
		stringObjectMap7.put("image", BitmapLoader.loadFromAssets(context.getResources(), "adjust/adjust_vignette1.png"));
		stringObjectMap7.put("imageSelAssetFile", "adjust/adjust_vignette2.png");
		// The ids run 65281 to 65286 for the first six tools and then skip to 65300, so code that
		// matches ids should not assume they are contiguous.
		stringObjectMap7.put("id", 65300);
		addItem(stringObjectMap7);
	}

}
