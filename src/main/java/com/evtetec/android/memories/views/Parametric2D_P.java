/*
 * Moves particles along half of an ellipse between a start point and an end point, stepping x by a
 * fixed amount and solving the ellipse for y. The point setters store the ends and recompute the
 * center as their midpoint, and define supplies the horizontal semi-axis as coefficients[0] and
 * the vertical one as coefficients[1]. step and draw use the same arc formula: step moves a
 * particle, draw plots the arc in red.
 */
package com.evtetec.android.memories.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

/**
 * Parametric path along an ellipse between a start and an end point.
 */
class Parametric2D_P extends PSPath {


    static final byte X = 0x00, Y = 0x01;

    float[] coefficients;
    float[] center = new float[2];
    float[] startPoint = new float[2];
    float[] endPoint = new float[2];
    float sx=1, sy=1;
    
    public Parametric2D_P() {
    }

    public void setCenter(float x, float y) {
        center[0] = x;
        center[1] = y;
    }
    
    public void setScale(float sx, float sy) {
        this.sx = sx;
        this.sy = sy;
    }

    public void define(float... coefficients) {
        this.coefficients = coefficients;
    }

    @Override
    public PointF step(byte direction, ParticleEmitter.Particle particle) {
        PointF nextPoint = particle.position;
        
        // A particle at x 0 is taken as new and placed at the start point, with quadrant -1.
        if(nextPoint.x == 0) {
            nextPoint.x = startPoint[0];
            nextPoint.y = startPoint[1];
            particle.setQuadrant(-1);
        }
        
        // x moves 8 pixels per step in the quadrant's sign; with -1 that is leftward.
        nextPoint.x += (8 * particle.getQuadrant());
        
        switch(direction) {
        case CLOCKWISE:
            // y = cy + quadrant * b * sin(acos(|cx - x| / a)). With a = b = 500, center (500, 550)
            // and x 992, the ratio is 0.984, the sine is about 0.178 and y is about 550 - 89 =
            // 461, above the center.
            double theta2 = Math.acos(Math.abs(center[0] - nextPoint.x) / coefficients[0]);
            double delta_y2 = coefficients[1] * Math.sin(theta2);
            // When |cx - x| exceeds a, acos gives NaN and y keeps its previous value.
            if(!Double.isNaN(delta_y2))
                nextPoint.y = center[1] + (particle.getQuadrant() * (float)delta_y2);
            break;
        // Any other direction moves x only.
        default:
            break;
        }

        // The flag belongs to the path, so the first particle past the end x marks it ended for
        // every particle using this path.
        if(nextPoint.x <= endPoint[0]) {
            this.endReached = true;
        }

        return nextPoint;
    }

    private PointF _step(byte direction, ParticleEmitter.Particle particle) {
        // Compute X,Y
        PointF p = particle.position; // We're using the location of the particle
                                 // instead of another Vect obj

        float t = particle.nextTime(); // Increment the 'time'.

        
        p.x = center[X] + ((float)coefficients[X] * (float)Math.cos(t*(sx*Math.PI)));
        p.y = center[Y] + ((float)coefficients[Y] * (float)Math.sin(t*(sy*Math.PI)));
        
        return p;
    }


    @Override
    public void draw(Canvas canvas) {
        // Plots |startX - endX| points, one pixel apart, using quadrant -1 as step does.
        PointF nextPoint = new PointF(startPoint[X], startPoint[Y]);

        drawPaint.setColor(Color.RED);
        drawPaint.setStrokeWidth(10);

        int quadrant = -1;

        int n = (int) Math.abs(startPoint[X] - endPoint[X]);
        for(int i = 0; i < n; i++) {
            if(nextPoint.x == 0) {
                nextPoint.x = startPoint[X];
                nextPoint.y = startPoint[Y];
                quadrant = -1;
            }

            nextPoint.x = nextPoint.x + quadrant;
            
            double theta = Math.acos(Math.abs(center[0] - nextPoint.x) / coefficients[0]);
            double delta_y = coefficients[1] * Math.sin(theta);
            if(!Double.isNaN(delta_y))
                nextPoint.y = center[1] + (quadrant * (float)delta_y);

            canvas.drawPoint(nextPoint.x, nextPoint.y, drawPaint);
        }
    }

    private void computeCenter() {
        // Because each point setter recomputes the midpoint, start and end can be set in either
        // order.
        center[X] = (startPoint[X] + endPoint[X]) / 2;
        center[Y] = (startPoint[Y] + endPoint[Y]) / 2;
    }
    
    public void setStartPoint(float x, float y) {
        startPoint[X] = x;
        startPoint[Y] = y;
        computeCenter();
    }
    
    public void setEndPoint(float x, float y) {
        endPoint[X] = x;
        endPoint[Y] = y;
        computeCenter();
    }
    
    public float startX() { return startPoint[X]; }
    public float startY() { return startPoint[Y]; }
}
