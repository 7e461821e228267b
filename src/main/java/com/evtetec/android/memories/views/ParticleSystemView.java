/*
 * A view that hosts one ParticleEmitter and redraws itself while the emitter's updater reports
 * more work. The configuration methods replace the emitter or give it a path, impactor or linear
 * flow; those that replace the emitter or its path re-read updater. resetAndPlay resets and starts
 * the emitter and invalidates. onDraw then calls updater.update(), draws the emitter and
 * invalidates again, so frames loop through the view's own invalidate cycle.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that draws a particle emitter and its particles, optionally moving
 * them along a path.
 */
public class ParticleSystemView extends View {

    /**
     * updater caches mEmitter.updater. setParticleEmitter, setParametricPath_P and setCirlePath
     * refresh it after replacing the emitter or its path.
     */
    private ParticleEmitter mEmitter = new ParticleEmitter();

    /**
     * Read from the default emitter so onDraw has an updater even before any setter runs.
     */
    ParticleEmitter.Updater updater = mEmitter.updater;
    
    private boolean mActive;
    private boolean mRunning = false;
    
    private OnAnimateListener mAnimateListener;
    
    boolean doDraw = true;

    public static final byte STILL = 0x0;
    /**
     * Directions follow screen coordinates, where x grows rightward and y grows downward, so SOUTH
     * and EAST are both 1.
     */
    public static final byte NORTH = -1, SOUTH = 1, EAST = 1, WEST = -1;

    public ParticleSystemView(Context context) {
        super(context);
    }

    public void setParticleEmitterPosition(int x, int y) {
        mEmitter.setPosition(x, y);
    }
    
    public void setParametricPath_P(
            float start_x, float start_y, float end_x, float end_y, float[] coefficients, float sx, float sy) {
        Parametric2D_P path = new Parametric2D_P();
        // Each point setter recomputes the ellipse center as the midpoint of start and end.
        path.setStartPoint(start_x, start_y);
        path.setEndPoint(end_x, end_y);
        path.setScale(sx, sy);
        path.define(coefficients);
        mEmitter.setPath(path);
        updater = mEmitter.updater;
    }
    
    public void setAnimationListener(OnAnimateListener listener) {
        mEmitter.setAnimateListener(listener);
        mAnimateListener = listener;
    }

    public ParticleSystemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public void enable(boolean isEnabled) {
        mActive = isEnabled;
    }

    public void toggleEnable() {
        mActive = !mActive;
    }

    /*
     * Distance formula
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return float distance derived
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float)Math.sqrt((x1-x2)*(x1-x2) + (y1 - y2)*(y1-y2));
    }

    public void setParticleEmitter(Bitmap particleBitmap, int numberOfParticles, int birthRate, int frames_per_birth, int lifeOfParticle, int width, int height, boolean autoGenerate) {
        // Replaces the emitter object, so a position, path or listener set on the previous emitter
        // is not carried over; set those after this call, as LogoMovie does.
        mEmitter = new ParticleEmitter(particleBitmap, numberOfParticles, birthRate, frames_per_birth, lifeOfParticle, width, height, autoGenerate);
        this.updater = mEmitter.updater;
        invalidate();
    }
        

    public void setParticleEmitter(Bitmap particleBitmap, int numberOfParticles, int birthRate, int lifeOfParticle, int width, int height, boolean autoGenerate) {
        mEmitter = new ParticleEmitter(particleBitmap, numberOfParticles, birthRate, lifeOfParticle, width, height, autoGenerate);
        this.updater = mEmitter.updater;
        invalidate();
    }

    public void setParticleColor(int color) {
        mEmitter.setParticleColor(color);
    }
    
    /**
     * Sets a circular path for the particles.
     */
    public void setCirlePath(float x, float y,float radius) {
        PSPath path = new Circle(x,y,radius);
        mEmitter.setPath(path);
        updater = mEmitter.updater;
    }
    
    public void addPolymonialPath(float... coefficients) {
        PSPath path = new Polynomial();
        ((Polynomial)path).define(coefficients);
        mEmitter.setPath(path);
        updater = mEmitter.updater;
    }
    
    public void setImpactor(float x, float y, float weight, float speed, byte rotation, float radius, int width, int height) {
        mEmitter.setImpactor(new Impactor(x, y, weight, speed, rotation, radius));
    }

    public void useLinear(int longitude_flowRate, int longitude_direction, int latitude_flowRate, int latitude_direction) {
        if(mEmitter != null) { mEmitter.useLinear(longitude_flowRate, longitude_direction, latitude_flowRate, latitude_direction); }
    }
    
    public ParticleEmitter getEmitter() { return mEmitter; }
    
    public void resetAndPlay() {
        // Reset, then play, then invalidate to start the onDraw frame loop.
        mEmitter.reset();
        mEmitter.play();
        invalidate();
    }
    
    
    @Override
    public void onDraw(Canvas canvas) {
        // Another frame is requested only while update returns true; once it returns false,
        // nothing is drawn in that pass and the view stops requesting frames.
        if(updater.update()) {
            mEmitter.draw(canvas);
            invalidate();
        }
        doDraw = false;
    }



    class WaitTimer extends Thread {
        
        /**
         * 41 ms between updates is about 24 updates per second.
         */
        int delay = 41;
        /**
         * volatile, so a kill() from another thread is seen by the running loop.
         */
        volatile boolean isDeath = false;

        public WaitTimer() {
            super();
            setName("ParticleSystemTimer"); 
            
        }
        
        @Override
        public void run() {
            // Ends when killed or when the emitter reports no more work; it posts the invalidate
            // because it runs off the UI thread.
            while (!isDeath && mEmitter.update()) {
                doDraw = true;
                postInvalidate();
                
                try {
                    
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }
        }
            
        public void kill() { isDeath = true; }
    }
}
