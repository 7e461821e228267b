/*
 * Moves particles along an elliptical arc from a start point to an end point, centred on their
 * midpoint. Setting either point recomputes that midpoint. coefficients[0] and coefficients[1] act
 * as the horizontal and vertical radii. step advances one particle per call, and draw plots the
 * same arc as red points one pixel apart.
 */
package com.evtetec.android.memories.views;

import android.graphics.Canvas;
import android.graphics.PointF;

class Vortex extends Parametric2D_P {

	@Override
	public void setCenter(float x, float y) {
		// This center holds only until the next setStartPoint or setEndPoint, since both overwrite
		// it with the midpoint.
		center[0] = x;
		center[1] = y;
	}

	@Override
	public PointF step(byte counter, ParticleEmitter.Particle particle) {
		PointF _pointF = particle.position;
		// An x of zero marks a particle that has not started. It is placed at the start point and
		// given quadrant -1, so it travels left.
		if (_pointF.x == 0) {
			_pointF.x = startPoint[0];
			_pointF.y = startPoint[1];
			particle.setQuadrant(-1);
		}

		_pointF.x += 8.0f * particle.getQuadrant();
		// if counter is byte zero, then move on Y coordinate
		if (counter == 0) {
			// With radii a=100 and b=50 and a horizontal offset of 60, acos(0.6) has sine 0.8,
			// giving a y offset of 40. With quadrant -1, y becomes the center's y minus 40. An
			// offset beyond a gives NaN, and y is then left unchanged.
			double value = Math.acos(Math.abs(center[0] - _pointF.x)/coefficients[0]);
			double x1 = coefficients[1] * Math.sin(value);

			if (!Double.isNaN(x1)) {
				_pointF.y = (float) center[1] + particle.getQuadrant() * (float) x1;
			}
		}

		// check for the end point
		if (_pointF.x <= endPoint[0]) {
			// This assumes the end point lies left of the start, matching the leftward motion.
			endReached = true;
		}
		return _pointF;
	}

	private PointF _step(byte counter, ParticleEmitter.Particle particle) {
		PointF _pointF = particle.position;
		float time = particle.nextTime();
		_pointF.x = (float) center[0] + (coefficients[0] * (float) Math.cos(time * (sx * Math.PI)));
		_pointF.y = (float) center[1] + (coefficients[1] * (float) Math.sin(time * (sy * Math.PI)));
		return _pointF;
	}

	@Override
	public void draw(Canvas canvas) {
		PointF _pointF = new PointF(startPoint[0], startPoint[1]);
		drawPaint.setColor(0xFFFF0000);
		drawPaint.setStrokeWidth(10);

		// One point is plotted per pixel of horizontal distance between the start and end points.
		int max = (int) Math.abs(startPoint[0] - endPoint[0]);
		int multiplier = -1;
		for (int counter = 0; counter < max; counter++) {
			if (_pointF.x == 0) {
				_pointF.x = startPoint[0];
				_pointF.y = startPoint[1];
				multiplier = -1;
			}

			_pointF.x += multiplier * 1;

			double value = Math.acos(Math.abs(center[0] - _pointF.x)/coefficients[0]);
			double x1 = coefficients[1] * Math.sin(value);
			if (!Double.isNaN(x1)) {
				_pointF.y = (float) center[1] +  multiplier * (float) x1;		
			}		 

			canvas.drawPoint(_pointF.x, _pointF.y, drawPaint);
		}
	}

	private void computeCenter() {
		center[0] = (startPoint[0] + endPoint[0])/2.0f;
		center[1] = (startPoint[1] + endPoint[1])/2.0f;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evtetec.android.memories.views.Parametric2D_P#setStartPoint(float, float)
	 */
	@Override
	public void setStartPoint(float x, float y) {
		startPoint[0] = x;
		startPoint[1] = y;
		computeCenter();
	}

	/*
	 * (non-Javadoc)
	 * @see com.evtetec.android.memories.views.Parametric2D_P#setEndPoint(float, float)
	 */
	@Override
	public void setEndPoint(float x, float y) {
		endPoint[0] = x;
		endPoint[1] = y;
		computeCenter();
	}

	@Override
	public float startX() {
		return startPoint[0];
	}

	@Override
	public float startY() {
		return startPoint[1];
	}

}
