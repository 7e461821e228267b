package com.evtetec.android.memories.views;

import android.graphics.PointF;

/**
 * A circle: the emitter's touch area, and a path that moves particles around the centre (x, y)
 * at radius r, one step per unit of the particle's time.
 */
class Circle extends PSPath {
	/** Angle, in radians, that a particle moves along the circle per step. */
	private static final float STEP = 0.1f;

	float x, y, r;

	public Circle() {
	}

	public Circle(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.r = radius;
	}

	@Override
	public PointF step(byte orientation, ParticleEmitter.Particle particle) {
		float angle = particle.nextTime() * STEP * (orientation == COUNTER_CLOCKWISE ? -1 : 1);
		PointF point = particle.position;
		point.x = x + r * (float) Math.cos(angle);
		point.y = y + r * (float) Math.sin(angle);
		return point;
	}
}
