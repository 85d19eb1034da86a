package com.miribex.snaplidow.tag;

import org.cyvirix.lib.text.TextDrawer;

public class TagTextDrawer extends TextDrawer 
{

	/**
	 * Side the tag points to. TagView flips it on each onStickerSelected call.
	 */
	public enum TagOrientation
	{
		Right,
		Left,
	}
	
	protected TagTextDrawer() 
	{
		super(null, null);
	}
	
}
