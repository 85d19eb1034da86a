/*
 * A single flare drawn centred on a set point after its own scale and rotation. The group matrix
 * passed in is checked for null but not applied.
 */
package com.miribex.snaplidow.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class HeadFlare extends ShapeFlare {
	private PointF position;

	public HeadFlare(RectF bounds, float rotation,int alpha) {
		super(bounds, rotation,alpha);
	}

	public void setPosition(PointF position) {
		this.position = position;
	}
	
	@Override
	protected void drawBitmap(Canvas canvas,Matrix m) {
		if(m==null){
			return;
		}
		if(this.bitmap==null||bitmap.isRecycled()){
			return;
		}
		paint.setAlpha(alpha);
		Matrix m2=new Matrix(this.matrix);
		// Mapping the bitmap's width and height through the scale-only matrix gives its scaled
		// size, so 100x50 at 0.5 gives 50x25.
		float[] corners={this.bitmap.getWidth(),this.bitmap.getHeight()};
		m2.mapPoints(corners);
		
		// center the scaled bitmap on the position
		m2.postTranslate(this.position.x-corners[0]/2, this.position.y-corners[1]/2);
		m2.postRotate(rotation,position.x,position.y);
		canvas.drawBitmap(this.bitmap, m2, paint);
	}
}
