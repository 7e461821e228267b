/*
 * Moves a particle each step by adding, for each axis, a polynomial in the particle's time to its
 * position.
 */
package com.evtetec.android.memories.views;

import android.graphics.PointF;

/**
 * Parametric path whose x and y steps are polynomials in the particle's time.
 */

class Parametric2D_C extends PSPath {

    float[] x_coefficients;
    float[] y_coefficients;

    public Parametric2D_C() {

    }
    
    public void define_x(float... coefficients) {
        x_coefficients = coefficients;
    }
    
    public void define_y(float... coefficients) {
        y_coefficients = coefficients;
    }

    @Override
    public PointF step(byte direction, ParticleEmitter.Particle particle) {
        float t = particle.getTime();
        PointF point = particle.position;
        
        // Adds the sum of c_i times t to the power i: coefficients {1, 2} at t 3 add 1 + 6 = 7.
        // The position is changed in place, and both define_x and define_y must run before step.
        for(int i = 0; i < x_coefficients.length; i++) {
            point.x = (float)(point.x + x_coefficients[i] * Math.pow(t, i));
        }
        for(int i = 0; i < y_coefficients.length; i++) {
            point.y = (float)(point.y + y_coefficients[i] * Math.pow(t, i));
        }
        
        return point;
    }
}
