/*
 * Loads a flare group from an asset folder, draws it and passes touches on to it. Sizing is
 * deferred: after each load, the next onDraw gives the group the view's size and an initial handle
 * at (100,100) before drawing. onSizeChanged only notifies the listener, which lets the host
 * resize this view to the image area.
 */
package com.miribex.snaplidow.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View {
	
	
	public static interface OnSizeChangedListener{
		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}
	
	private OnSizeChangedListener sizeChangedListener;

	
	private FlareLoader flareLoader =new FlareLoader();
	private FlareGroup flareGroup;
	private boolean initialized;

	
	public FlareView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// A group is loaded at construction, so flares show before any picker tap.
		setFlareGroup("flares/flares_1/");
	}
	
	public Bitmap renderToBitmap(){
		// Renders at the view's current size in ARGB_4444; the caller stretches the result onto
		// the photo.
		Bitmap bitmap= Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
		if(bitmap!=null&&!bitmap.isRecycled()){
			Canvas c =new Canvas(bitmap);
			if(flareGroup!=null)
			flareGroup.draw(c);
		}
		return bitmap;
	}
	
	public void releaseFlares(){
		if(flareGroup!=null)
		this.flareGroup.recycleBitmaps();
	}
	
	
	public OnSizeChangedListener getSizeChangedListener() {
		return sizeChangedListener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(!initialized&&flareGroup!=null){
			flareGroup.setSize(getWidth(), getHeight());
			// Seeding the handle gives the first frame a rotation and scale taken from this
			// default point.
			flareGroup.moveTo(100, 100);
			initialized=true;
		}
		if(this.flareGroup!=null)
		this.flareGroup.draw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(sizeChangedListener!=null)
			sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		if(flareGroup!=null)
        flareGroup.handleTouch(event);
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
	
	public void setFlareGroup(String filepath){
		// The old bitmaps are recycled before the new group loads; if loading returns null, the
		// view draws nothing.
		releaseFlares();
		this.flareGroup=flareLoader.load(getContext(), filepath);
		initialized=false;
		invalidate();
	}
	
	public void setGroupAlpha(int alpha){
		if(flareGroup!=null)
			flareGroup.setAlpha(alpha);
		invalidate();
	}

	public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
		this.sizeChangedListener = sizeChangedListener;
	}
}
