/*
 * One bitmap flare placed by a box in an 800-unit reference space that is scaled to the canvas
 * size. Its own matrix holds the size scale, which is computed once on the first draw. The group
 * matrix passed to draw moves the box and sets opacity through its scale, but is not applied to
 * the bitmap pixels.
 */
package com.miribex.snaplidow.flare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class ShapeFlare {
	protected Bitmap bitmap;
	protected RectF bounds;
	protected float rotation;
	protected int alpha=255;
	protected int baseAlpha=255;
	protected Paint paint;
	protected Matrix matrix;
	
	public ShapeFlare(RectF bounds, float rotation,int alpha) {
		super();
		this.matrix=new Matrix();
		this.paint=new Paint();
		paint.setAntiAlias(true);
		setup(bounds,rotation,alpha);
	}
	
	private void setup(RectF bounds, float rotation,int alpha) {
		this.bounds=bounds;
		this.alpha=alpha;
		baseAlpha=alpha;
		this.rotation=rotation;
	}
	
	public void recycle(){
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	protected void updateScale(int canvasW,int canvasH){
		if(bitmap!=null&&!bitmap.isRecycled()){
			float sxb=bounds.width()/this.bitmap.getWidth();
			float syb=bounds.height()/this.bitmap.getHeight();
			// The bitmap is first fitted to the box, and then the box is scaled by canvas width
			// over 800 on both axes: for a 200x100 box, a 100x100 bitmap and a 400-wide canvas, sx
			// = 0.5*2 = 1 and sy = 0.5*1 = 0.5.
			float sw=canvasW*bounds.width()/800f;
			float sx=sw/bounds.width();
			float sy=sx;
			sx=sx*sxb;
			sy=sy*syb;
			this.matrix.setScale(sx, sy);
		}
	}
	
	public void setBitmap(Bitmap flare) {
		this.bitmap = flare;
	}
	
	protected boolean drawn;
	
	public void draw(Canvas canvas,Matrix m){
		// The scale is fixed by the first canvas drawn on, and later draws on other sizes reuse
		// it.
		if(!drawn){
			updateScale(canvas.getWidth(), canvas.getHeight());
			drawn=true;
		}
		drawBitmap(canvas,m);
	}

	public int getBaseAlpha() {
		return baseAlpha;
	}
	
	protected int refWidth;
	protected int refHeight;
	public void setRefWidth(int refWidth) {
		this.refWidth = refWidth;
	}
	protected void drawBitmap(Canvas canvas,Matrix m) {
		if(m==null){
			return;
		}
		if(this.bitmap==null||bitmap.isRecycled()){
			return;
		}
		// For a uniform scale, mapRadius multiplies alpha by that scale, so a group scaled by 1.5
		// turns 200 into 300, which is clamped to 255.
		int finalAlpha=(int) m.mapRadius(alpha);
		if(finalAlpha>255){
			finalAlpha=255;
		}
		paint.setAlpha(finalAlpha);
		Matrix m2=new Matrix(this.matrix);
		// Box position and size come from the reference size set by setSize, in 800-unit steps:
		// left 400 on a 1080-wide view gives 540.
		float nx=this.bounds.left*refWidth/800f;
		float ny=this.bounds.top*refHeight/800f;
		float w=bounds.width()*refWidth/800f;
		float h=bounds.height()*refHeight/800f;
		float[] corners={nx, ny, nx+w, ny, nx+w, ny+h, nx, ny+h};
		m.mapPoints(corners);
		m2.postTranslate(corners[0], corners[1]);
		// The pivot is the centre of the mapped box when the group matrix has no rotation.
		m2.postRotate(rotation,corners[0]+(corners[2]-corners[0])/2f, corners[1]+(corners[5]-corners[1])/2f);
		canvas.drawBitmap(this.bitmap, m2, paint);
	}

	public void setRefHeight(int refHeight) {
		this.refHeight = refHeight;
	}

}
