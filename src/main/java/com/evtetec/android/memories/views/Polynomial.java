/*
 * Moves a particle one pixel right per step and sets y to the polynomial's value at the new x.
 */
package com.evtetec.android.memories.views;

import android.graphics.PointF;

/**
 * Polynomial path defines a path using polynomial notation. 
 */
class Polynomial extends PSPath {


    float[] coefficients;

    public Polynomial() {

    }

    public void define(float... coefficients) {
        this.coefficients = coefficients;
    }

    @Override
    public PointF step(byte direction, ParticleEmitter.Particle particle) {
        PointF point = new PointF(particle.position.x + 1, 0);
        
        // y starts from 0 in a new PointF, so it is purely the polynomial: coefficients {2, 0, 1}
        // at x 3 give 2 + 0 + 9 = 11.
        for(int i = 0; i < this.coefficients.length; i++) {
            point.y = (float)(point.y + coefficients[i] * Math.pow(point.x, i));
        }

        return point;
    }
}
