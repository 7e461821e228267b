/*
 * Base type for particle paths: step moves a particle's position and returns it, draw can render
 * the path, and subclasses set endReached when a path finishes.
 */
package com.evtetec.android.memories.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Path encapsulates the path that particles take upon release. 
 */
abstract class PSPath {
    protected boolean endReached = false;

    public static final byte CLOCKWISE = 0x00;
    public static final byte COUNTER_CLOCKWISE = 0x01;

    protected Paint drawPaint = new Paint();


    public boolean endOfPathReached() { return endReached; }
    public abstract PointF step(byte orientation, ParticleEmitter.Particle particle);

    public void draw(Canvas canvas) {}
}
