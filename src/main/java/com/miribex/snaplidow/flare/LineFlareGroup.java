/*
 * Lays flares out along a line that the user swings around. The rotation is kept as a float and
 * applied with canvas.rotate about the offset canvas centre, instead of going into the matrix.
 * Scaling stretches only along y, while a head flare drawn on top follows the touch point.
 */
package com.miribex.snaplidow.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class LineFlareGroup extends FlareGroup{
	private HeadFlare headFlare;
	private float rotation;

	@Override
	public void recycleBitmaps() {
		for(ShapeFlare f:this.flares){
			f.recycle();
		}
		this.headFlare.recycle();
	}
	
	@Override
	public void rotate(float degree, float px, float py) {
		this.rotation=rotation-degree;
	}
	
	@Override
	public void scale(float sx, float sy, float px, float py) {
		matrix.postScale(1f,sy, py,py);
	}
	
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		if(this.headFlare!=null){
			this.headFlare.setAlpha((int)(this.headFlare.getBaseAlpha()*alpha/100f));
		}
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if(this.headFlare!=null){
			this.headFlare.setRefWidth(width);
			this.headFlare.setRefHeight(height);
		}
	}

	public void drawFlares(Canvas canvas) {
		// The save layer confines the canvas rotation to the line flares; restoring it before the
		// head flare leaves the head unrotated.
		int layerID=canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.rotate(rotation,canvas.getWidth()/2+offset.x,canvas.getHeight()/2+offset.y);
		for(ShapeFlare f:this.flares){
			Matrix m= new Matrix(matrix);
			m.postTranslate(offset.x, offset.y);
			f.draw(canvas,m);
		}
		canvas.restoreToCount(layerID);
		if(this.headFlare==null){
			return;
		}
		if(dragging){
			this.headFlare.setPosition(new PointF(touchPoint.x+offset.x,touchPoint.y+offset.y));
		}
		// The head is centred on the raw touch point and drawn with the group matrix.
		this.headFlare.setPosition(touchPoint);
		headFlare.draw(canvas,matrix);
	}
	
	@Override
	public void handleTouch(MotionEvent event) {
		super.handleTouch(event);
	}

	public void setHeadFlare(HeadFlare headFlare) {
		this.headFlare = headFlare;
	}
}
