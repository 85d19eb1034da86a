/*
 * Sticker canvas whose renderer is a TagStickerView, installed by TagView right after inflation
 * and before the callback is attached.
 */
package com.miribex.snaplidow.tag;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

public class TagStickerCanvasView extends StickerCanvasView 
{

	public TagStickerCanvasView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public void installRenderer() 
	{
		setRenderer(new TagStickerView());
	}

}
