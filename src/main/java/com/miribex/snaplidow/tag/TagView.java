/*
 * Editor surface that stacks a TagStickerCanvasView over a TagImageView and manages text tags as
 * stickers. setImage shows the base bitmap, and onSizeChanged later resizes the sticker canvas to
 * the rectangle the image is actually drawn in. Touches on the canvas record touchPoint, where
 * addTag places a new TagSticker that is shrunk to fit the width. As the canvas's StickerCallback,
 * it flips a tag's orientation on selection (rebuilding its view through the TagFragment's
 * TagBuilder), asks before deleting on long press, and opens the tag editor on deselection, so
 * setTagFragment has to be called before the user touches a tag. getResultBitmap merges the
 * sticker overlay onto a copy of the base image.
 */
package com.miribex.snaplidow.tag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.snaplidow.R;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.util.StickerCallback;
import org.cyvirix.lib.util.ScreenUtil;

public class TagView extends FrameLayout implements StickerCallback {

	/**
	 * 需要加tag的图片
	 */
	private TagImageView tagImage;
	/**
	 * 贴图貼在的画板
	 */
	private TagStickerCanvasView stickerCanvas;
	/**
	 * 需要加tag的图片
	 */
	private Bitmap baseBitmap;
	/**
	 * 触摸点，用于定位新加入的tag贴图的位置
	 */
	private PointF touchPoint;
	/**
	 * tag编辑fragment
	 */
	private TagFragment tagFragment;
	/**
	 * One fortieth of the screen width in pixels, for example 27.0 on a 1080 px wide screen.
	 */
	private float tagStep;

	/**
	 * Created in initView, so it posts to the looper of the thread that built the view; the delete
	 * dialog uses it to defer the redraw.
	 */
	private Handler handler;
	
	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With attachToRoot true, the inflated children become children of this FrameLayout, so
		// findViewById below finds them.
		inflater.inflate(R.layout.view_snaplidow_tag, this, true);
		
		tagImage = (TagImageView)findViewById(R.id.tag_image_view);
		stickerCanvas = (TagStickerCanvasView)findViewById(R.id.sticker_canvas_view);
		
		//启动渲染器和贴图控件，触摸事件的初始化
		stickerCanvas.installRenderer();
		stickerCanvas.setStickerCallBack(this);
		stickerCanvas.setVisibility(View.VISIBLE);
		stickerCanvas.reactivate();
		
		touchPoint = new PointF();
		
		// Records every touch position and returns false, so the canvas still handles the event
		// itself; addTag later reads this point.
		stickerCanvas.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchPoint.set(event.getX(), event.getY());
				return false;
			}
		});
		
		tagStep = ScreenUtil.getScreenWidth(getContext()) / 40.0f;
		
		handler = new Handler();
	}
	
	public Bitmap getResultBitmap()
	{
		int count = stickerCanvas.getStickersCount();
		// Returns null when there are no stickers or the base bitmap is missing or recycled.
		if(count > 0 && baseBitmap != null && !baseBitmap.isRecycled())
		{
			// A mutable copy is needed for the Canvas. The original is then removed from the image
			// view before being recycled, so after this call the view shows nothing and a second
			// call returns null.
			final Bitmap baseBitmap2 = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
			tagImage.setImageBitmap(null);
			baseBitmap.recycle();
			baseBitmap = null;
			Bitmap overlay = stickerCanvas.getResultBitmap();
			Canvas canvas = new Canvas(baseBitmap2);
			
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// The overlay is stretched over the whole copy through the destination rect. For
			// example, a 540x405 canvas overlay on a 1080x810 base is scaled by 2, which the draw
			// filter above smooths.
			canvas.drawBitmap(overlay, null, new Rect(0, 0,	baseBitmap2.getWidth(), baseBitmap2.getHeight()), null);
			// The overlay is only needed for this merge; the caller owns the returned bitmap.
			if(overlay != null && !overlay.isRecycled())
			{
				overlay.recycle();
			}
			return baseBitmap2;
		}
		return null;
	}
	
	public void setTagFragment(TagFragment tagFragment) 
	{
		this.tagFragment = tagFragment;
	}
	
	public TagFragment getTagFragment()
	{
		return tagFragment;
	}

	public void setImage(Bitmap bitmap)
	{
		baseBitmap = bitmap;
		tagImage.setImageBitmap(baseBitmap);
		// Calling invalidate also refreshes TagImageView's draw rect for the new bitmap.
		tagImage.invalidate();
	}
	
	/**
	 * 重绘tag画板，参照图片展示的位置和大小
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// The resize runs 100 ms after the size change, not within it. Invalidating the image
		// first refreshes its draw rect before that rect is read.
		new Handler().postDelayed(new Runnable() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void run() 
			{
				if (null == stickerCanvas || null == tagImage) 
				{
					return;
				}
				tagImage.invalidate();

				RelativeLayout.LayoutParams canvasLp = (RelativeLayout.LayoutParams) stickerCanvas.getLayoutParams();
				if (canvasLp == null) 
				{
					return;
				}
				RectF rect = tagImage.getDrawImageRect();
				// Adding 0.5 before the cast rounds to the nearest pixel, for example 719.6
				// becomes 720.
				canvasLp.height = (int) (rect.height() + 0.5f);
				canvasLp.width = (int) (rect.width() + 0.5f);
				stickerCanvas.setLayoutParams(canvasLp);
			}
		}, 100);
	}
	
	/**
	 * TagView中删除所有Tag
	 */
	public void clearTags()
	{
		// Frees each TagSticker's cached rendering and drops the baseBitmap reference without
		// recycling it.
		for(StickerItem drawerSticker : stickerCanvas.getStickers())
		{
			Sticker sticker = drawerSticker.getSticker();
			if(sticker instanceof TagSticker){
				((TagSticker) sticker).releaseCache();
			}
		}
		baseBitmap = null;
	}
	
	@Override
	public void onStickerLongPress() 
	{
		showDeleteConfirm();
	}
	/**
	 * 切换Tag贴图的指向
	 */
	@Override
	public void onStickerSelected(Sticker drawerSticker)
	{
		// The new orientation's view is built through a callback. When it arrives, the sticker's
		// matrix is shifted sideways. Right and left use opposite signs of the same mapped
		// difference. A Right tag points right (dot left of the text, TagBuilder.showLeftTag), a
		// Left tag the other way, so the dot stays where it was.
		if (drawerSticker instanceof TagSticker)
		{
			final TagSticker tag = (TagSticker) drawerSticker;
			// The new orientation is stored at once, before the builder delivers the new view.
			if(tag.getOrientation() == TagTextDrawer.TagOrientation.Left)
			{
				tag.setOrientation(TagTextDrawer.TagOrientation.Right);
				tagFragment.getTagBuilder().showLeftTag(tag.getText(), new TagBuilder.OnTagAddedListener() 
				{
					
					@Override
					public void onTagAdded(View view) 
					{
						// The callback only receives the new view, so the canvas items are
						// searched for the one that wraps this tag to get its matrices.
						for(StickerItem drawerSticker : stickerCanvas.getStickers())
						{
							Sticker sticker = drawerSticker.getSticker();
							if(sticker == tag)
							{
								// Maps (tag width, 8 dp) through the sticker's scale matrix and
								// shifts by the difference. Example: with a uniform scale of 0.5,
								// a width of 400 and 8 dp = 24 px, the mapped point is (200, 12)
								// and the tag moves 188 px right.
								float[] points = new float[] { tag.getWidth(), ScreenUtil.dip2px(getContext(), 8.0f) };
								drawerSticker.getScaleMatrix().mapPoints(points);
								drawerSticker.getTransformMatrix().postTranslate(points[0] - points[1], 0);
							}
						}
						
						if(tag != null && stickerCanvas != null)
						{
							// The old cache is released before the view is swapped, and the cache
							// is rebuilt from the new view before the redraw.
							tag.releaseCache();
							tag.setView(view);
							tag.updateCache();
							stickerCanvas.invalidate();
						}
					}
				});
			}else{
				tag.setOrientation(TagTextDrawer.TagOrientation.Left);
				tagFragment.getTagBuilder().showRightTag(tag.getText(), new TagBuilder.OnTagAddedListener() 
				{

					@Override
					public void onTagAdded(View view) 
					{
						for(StickerItem drawerSticker : stickerCanvas.getStickers())
						{
							Sticker sticker = drawerSticker.getSticker();
							if(sticker == tag)
							{
								float[] points = new float[] { tag.getWidth(), ScreenUtil.dip2px(getContext(), 8.0f) };
								drawerSticker.getScaleMatrix().mapPoints(points);
								drawerSticker.getTransformMatrix().postTranslate(-points[0] + points[1], 0);
							}
						}
						
						if(tag != null && stickerCanvas != null)
						{
							tag.releaseCache();
							tag.setView(view);
							tag.updateCache();
							stickerCanvas.invalidate();
						}
					}
				});
			}
		}
	}
	/**
	 * 显示删除Tag
	 */
	protected void showDeleteConfirm()
	{
		// Message, title and both buttons come from string resources; only the positive button
		// changes anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		int id = R.string.dialog_tag_message;
		builder.setMessage(id);
		id = R.string.prompt;
		builder.setTitle(id);
		id = R.string.dialog_ok;
		builder.setPositiveButton(id, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The sticker is read and its cache released before stickerCanvas.removeCurSticker(). The redraw
				// is posted so it runs after this click handler.
				TagSticker tagSticker = (TagSticker)stickerCanvas.getCurRemoveSticker();
				if(tagSticker != null)
				{
					tagSticker.releaseCache();
				}
				
				stickerCanvas.removeCurSticker();
				
				handler.post(new Runnable() 
				{
					
					@Override
					public void run()
					{
						stickerCanvas.invalidate();
					}
				});
				
				dialog.dismiss();
			}
		});

		id = R.string.dialog_cancel;

		builder.setNegativeButton(id, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		Dialog delDialog = builder.create();
		delDialog.show();
	}
	
	@Override
	public void onStickerChanged(Sticker drawerSticker)
	{
		
	}

	@Override
	public void onStickerDeselected()
	{
		// tagFragment must have been set through setTagFragment, since it is dereferenced here
		// without a check.
		tagFragment.showEditTag();
	}
	
	@Override
	public void onStickerDoubleTap()
	{
		
	}
	
	@Override
	public void onStickerTouchUp()
	{
		
	}
	/**
	 * 加入一个Tag
	 */
	public void addTag(View view, CharSequence title)
	{
		// A null view adds nothing, but the canvas is still made visible, reactivated and redrawn
		// below.
		if(view != null)
		{
			int width = stickerCanvas.getWidth();
			int height = stickerCanvas.getHeight();
			TagSticker sticker = new TagSticker(getContext(), view);
			
			sticker.setText(title);
			// The cache is built before getWidth and getHeight are read for the fit below.
			sticker.updateCache();

			float stickWidth = sticker.getWidth();
			float stickHeight = sticker.getHeight();
			
			Matrix dst = new Matrix();
			Matrix src = new Matrix();
			Matrix flip = new Matrix();
	        float h, w;
	        if (stickWidth != 0 && stickHeight != 0) 
	        {
	        	float proportion = stickWidth/stickHeight;
	        	w = stickWidth;
	        	// Shrinks the width in 6 px steps until it is at most five sixths of the canvas
	        	// width. Example: canvas 720 (limit 600), sticker 640x160: w goes 640, 634 … 598,
	        	// h = (int)(598 / 4) = 149, scale ≈ 0.934.
	        	while(w > width - width / 6.0f)
	        	{
	        		w -= 6.0f;
	        	}
	        	h = (int) (w / proportion);
	        } 
	        else 
	        {
				w = stickWidth;
				h = stickHeight;
	        }
	        
	        float x = touchPoint.x;
	        // The tag's left edge starts at the touch x, and it is centered vertically on the
	        // touch y.
	        float y = touchPoint.y - h / 2.0f;
	        
	        float scale = w / stickWidth;
	        // Scaling comes before the translation, so the scaled sticker's top-left corner lands
	        // at (x, y); dst and flip stay identity.
	        src.setScale(scale, scale);
	        src.postTranslate(x, y);
	        stickerCanvas.addSticker(sticker, dst, src, flip);
	        stickerCanvas.setFocusable(true);
	        stickerCanvas.setTouchResult(true);
	        // Marks the new sticker as the canvas's selected one.
	        stickerCanvas.selectLastSticker();
		}
		
		if(stickerCanvas.getVisibility() != View.VISIBLE)
		{
			stickerCanvas.setVisibility(View.VISIBLE);
		}
		stickerCanvas.reactivate();
		stickerCanvas.invalidate();
	}
}
