/*
 * Draws each flare separately through a copy of the shared matrix shifted by the drag offset, and
 * turns opposite to the base group.
 */
package com.miribex.snaplidow.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class DiscreteFlareGroup extends FlareGroup {

	@Override
	public void rotate(float degree, float px, float py) {
		matrix.postRotate(-degree, px, py);
	}
	
	@Override
	public void drawFlares(Canvas canvas) {
		for(ShapeFlare flare:flares){
			Matrix m= new Matrix(matrix);
			m.postTranslate(offset.x, offset.y);
			flare.draw(canvas,m);
		}
	}

}
