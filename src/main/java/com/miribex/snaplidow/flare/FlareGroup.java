/*
 * Holds a set of flares that share one matrix and a drag offset, and turns touches into
 * transforms. A one-finger move treats the touch point as a handle around the canvas centre: a
 * change in its angle rotates the group and a change in its distance scales it, both pivoting on
 * the canvas centre. While a second finger is down, moves instead shift offset and touchPoint by
 * the first finger's motion. setSize must run before any move, since it creates center and seeds
 * lastDistance. Subclasses supply drawFlares and may redefine rotate and scale.
 */
package com.miribex.snaplidow.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class FlareGroup {
	
	public FlareGroup() {
		this.touchPoint=new PointF();
		this.offset=new PointF();
		this.lastDistance=-1;
		this.matrix=new Matrix();
		this.flares=new ArrayList<ShapeFlare>();
	}
	
	private void updateRotationAndScale(float x,float y) {
		x=x-offset.x;
		y=y-offset.y;
		double dx=x-center.x;
		double dy=y-center.y;
		// atan gives -90..90, and adding or subtracting 90 by the sign of dx spreads it over
		// -180..180; for example, dx=10, dy=0 gives 90 and dx=-10, dy=0 gives -90.
		double angleX=Math.atan(dy/dx);
		angleX=Math.toDegrees(angleX);
		if(dx>0){
			angleX=angleX+90;
		}else{
			angleX=angleX-90;
		}
		
		// Only the change since the previous call is applied, so repeated moves add up in the
		// matrix.
		float rotate=(float) (this.angle-angleX);
		rotate(rotate,width/2,height/2);//around centers
		this.angle=angleX;
		
		
		// Both deltas are scaled by width/800, because height/(800*height/width) reduces to
		// width/800; this matches the reference used in setSize.
		dx=dx*(width/800);
		dy=dy*(height/(800*height/width));
		double distance=Math.sqrt((dx*dx+dy*dy));
		// The scale is the ratio to the previous distance; for example, 250 after 200 gives 1.25.
		float s=(float) (distance/this.lastDistance);
		scale(s, s, width/2,height/2);
	
		this.lastDistance=distance;
	}

	protected PointF center;
	protected float width;//canvas width
	protected float height;
	protected double angle;
	protected double lastDistance;
	protected Matrix matrix;

	protected List<ShapeFlare> flares;
	
	protected PointF touchPoint;
	protected PointF offset;
	protected boolean dragging;
	
	public void recycleBitmaps(){
		for(ShapeFlare f:this.flares){
			f.recycle();
		}
	}
	
	public void moveTo(float newX,float newY){
		this.touchPoint.set(newX, newY);
		updateRotationAndScale(touchPoint.x, touchPoint.y);
	}
	
	public void rotate(float degree,float px,float py){
		matrix.postRotate(degree, px, py);
	}
	
	public void scale(float sx,float sy,float px,float py){
		matrix.postScale(sx, sy, px, py);
	}
	
	public void setAlpha(int alpha){
		for(ShapeFlare f:this.flares){
			// The alpha is a percentage of each flare's base alpha, so base 200 at 50 gives 100.
			f.setAlpha((int)(f.getBaseAlpha()*alpha/100f));
		}
	}

	protected abstract void drawFlares(Canvas canvas);
	
	public void draw(Canvas canvas){
		// Turns on antialiasing and bitmap filtering for everything drawn to this canvas from here
		// on.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		drawFlares(canvas);
	}

	protected PointF lastTouch;
	public void handleTouch(MotionEvent event){
		try{
			// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_MOVE:
	            if (dragging) {
	            	// The first move after a second finger lands only records the position, so the
	            	// offset does not jump.
	            	if(lastTouch==null){
	            		lastTouch=new PointF(event.getX(0), event.getY(0));
	            	}else{
	            		offset.x=offset.x+event.getX(0)-lastTouch.x;
	            		offset.y=offset.y+event.getY(0)-lastTouch.y;
	            		touchPoint.x=touchPoint.x+event.getX(0)-lastTouch.x;
	            		touchPoint.y=touchPoint.y+event.getY(0)-lastTouch.y;
	            		lastTouch.set(event.getX(0), event.getY(0));
	            	}
	            }else{
	            	touchPoint.set(event.getX(), event.getY());
	            	updateRotationAndScale(touchPoint.x, touchPoint.y);
	            }
	            break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	dragging=true;
	        	lastTouch=null;
	        	break;
	        case MotionEvent.ACTION_POINTER_UP:
	        	dragging=false;
	        	break;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Centre is half the size and the start distance is half the diagonal, scaled by width/800 as
	 * touch distances are, e.g. 800x600 gives 500 and 400x300 gives 125.
	 */
	public void setSize(int width,int height){
		this.center=new PointF();
		this.width=width;
		this.height=height;
		center.x=this.width/2;
		center.y=this.height/2;
		this.lastDistance=Math.sqrt(this.center.x*this.center.x+this.center.y*this.center.y)*(this.width/800);
		for(ShapeFlare f:this.flares){
			// Each flare takes the canvas size as the scale for its 800-unit layout coordinates.
			f.setRefWidth(width);
			f.setRefHeight(height);
		}
	}

	public void addFlare(ShapeFlare shapeFlare) {
		if(this.flares==null||shapeFlare==null){
			return;
		}
		this.flares.add(shapeFlare);
	}
}
