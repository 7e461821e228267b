/*
 * A frame that layers two particle views under a logo image: the logo slides down from above its
 * top edge while fading in, and sparkle particles travel along an elliptical arc across the frame.
 * init loads and scales two sparkle bitmaps and configures both emitters. addLogo must run before
 * the first draw, because onMeasure measures the logo view and dispatchDraw reads the logo
 * bitmap's height. The first non-placeholder dispatchDraw builds the animation set, starts the
 * particle paths and runs any play() requested earlier. A listener set before that draw counts the
 * logo and each particle view as reporters, and gets onEnd when the logo animation ends.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorretor.android.device.DeviceInfo;

import java.io.InputStream;

public class LogoMovie extends FrameLayout {

    ParticleSystemView ps1;
    ParticleSystemView ps2;

    ImageView imageLogo;
    OnAnimateListener listener;

    AlphaAnimation alphaAnimation;
    TranslateAnimation translateAnimation;
    AnimationSet animationSet;

    /**
     * firstDraw guards the one-time particle path setup in dispatchDraw; deferred remembers a
     * play() made before the animation set existed.
     */
    boolean firstDraw, deferred, doAnimation = false;
    Bitmap bitmap;

    /**
     * In placeholder mode nothing is drawn and the frame only reserves room for the logo.
     */
    boolean useAsPlaceHolder = false;
    
    public LogoMovie(Context context) {
        super(context);
        firstDraw = true;
        init(context);
    }

    public LogoMovie(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstDraw = true;
        init(context);
    }

    public LogoMovie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        firstDraw = true;
        init(context);
    }

    void init(Context context) {
        Bitmap sparkle1=null, sparkle2=null;
        
        // If an asset cannot be read, the stack trace is printed and construction continues with
        // whichever bitmaps were loaded.
        try {
            InputStream is = context.getAssets().open("shutter/star1.png");
            sparkle1 = BitmapFactory.decodeStream(is);
            is.close();
            // Sparkles are scaled without filtering: star1 to 10 by 10 pixels, star2 to 40 by 40.
            sparkle1 = Bitmap.createScaledBitmap(sparkle1, 10, 10, false);
            is = context.getAssets().open("shutter/star2.png");
            sparkle2 = BitmapFactory.decodeStream(is);
            is.close();
            sparkle2 = Bitmap.createScaledBitmap(sparkle2, 40, 40, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        
        // Passed to ps1 as 200 particles, 2 per birth, one birth every 2 frames and a life of 75;
        // ps2 reuses the life value.
        int life = 75;
        int numberOfParticles = 200;
        int birthrate = 2;
        int frames_per_birth = 2;
        int width = getResources().getDisplayMetrics().widthPixels;

        ps1 = new ParticleSystemView(context);
        ps1.setParticleEmitter(sparkle2, numberOfParticles, birthrate, frames_per_birth, life, 0, 0, false);
        // Both emitters start at the horizontal middle of the screen, 200 pixels down.
        ps1.setParticleEmitterPosition(width / 2, 200);
        ps1.getEmitter().applyScale = true;
        ps1.getEmitter().temporarilyHoldForm = false;
        this.addView(ps1);

        ps2 = new ParticleSystemView(context);

        // Uses the overload without frames_per_birth: 4000 particles, birth rate 10, life 75,
        // width and height 40.
        ps2.setParticleEmitter(sparkle1, 4000, 10, life, 40, 40, false);
        ps2.setParticleEmitterPosition(width / 2, 200);
        this.addView(ps2);

    }

    public void addLogo(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Only the first call creates and sizes the image view. Later calls replace the stored
        // bitmap, which dispatchDraw uses for the drop height, but they do not change the
        // displayed image.
        if (imageLogo == null) {
            // Logo is 303x105
            int width = DeviceInfo.dip(303, this.getContext());
            int height = DeviceInfo.dip(105, this.getContext());

            int widthBase = DeviceInfo.dip(360, getContext());
            float intrinsicDensity = getResources().getDisplayMetrics().widthPixels;

            // Scales the logo by the screen width relative to DeviceInfo.dip(360): a screen twice
            // that wide gets a logo twice DeviceInfo.dip(303) by twice DeviceInfo.dip(105).
            float scale = intrinsicDensity / (float) (widthBase);

            imageLogo = new ImageView(this.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * scale),
                    (int) (height * scale));

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.addView(imageLogo, layoutParams);

            imageLogo.setImageBitmap(bitmap);
        }

    }

    public void startAnimation() {
        doAnimation = true;
        this.invalidate();
    }

    /**
     * Before the first draw there is no animation set yet, so the request is remembered and
     * dispatchDraw replays it.
     */
    public void play() {
        if (animationSet == null) {
            deferred = true;
            return;
        }

        imageLogo.startAnimation(animationSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The logo is measured against exactly the screen width and at most a third of the screen
        // height.
        int height = getResources().getDisplayMetrics().heightPixels / 3;
        int width = getResources().getDisplayMetrics().widthPixels;

         height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
         width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        measureChild(imageLogo, width, height);

        if(useAsPlaceHolder) {
            setMeasuredDimension(width,  imageLogo.getMeasuredHeight() + DeviceInfo.convertToDensity(40, getContext()));
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {     
            // Outside placeholder mode the frame takes the size its parent offers, and both
            // particle views get the same specs, so they cover it.
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
    
            setMeasuredDimension(width, height);
    
            measureChild(ps1, widthMeasureSpec, heightMeasureSpec);
    
            measureChild(ps2, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(!useAsPlaceHolder) {
            // Built once, on the first draw, because the drop distance needs the laid-out top.
            // With a top of 0 and a 105 pixel bitmap, the logo moves from 105 pixels above to
            // DeviceInfo.convertToDensity(40) below.
            if (animationSet == null) {
                translateAnimation = new TranslateAnimation(0.0f, 0.0f, getTop() - bitmap.getHeight(), getTop() + DeviceInfo.convertToDensity(40, getContext()));
                translateAnimation.setFillAfter(true);
    
                alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    
                animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation);
                animationSet.addAnimation(alphaAnimation);
    
                // The set's 1500 ms duration applies to both the movement and the fade, and
                // fill-after keeps the logo at its final place and full opacity.
                animationSet.setDuration(1500);
                animationSet.setFillAfter(true);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
    
                    @Override
                    public void onAnimationStart(Animation animation) {
               
                    }
    
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // onEnd is called as soon as the logo finishes, whatever the reported
                        // count.
                        if (listener != null) {
                            listener.onEnd();
                        }
    
                    }
    
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }
                });
    
                // Make path
                if (firstDraw) {
                    firstDraw = false;
                    // set the path
            
                    for (int i = 0; i < this.getChildCount(); i++) {
                        View v = this.getChildAt(i);
                        if (v instanceof ParticleSystemView) {
                            ParticleSystemView ps = (ParticleSystemView) v;
    
                            // Sends each particle view along the upper half-ellipse from the right
                            // edge to the left edge, 50 pixels above the bottom. A 1000 by 600
                            // frame gives end_y 550, a = (-500)/cos(pi) = 500 and b = 500/1 = 500;
                            // the center is at (500, 550), so the arc peaks at y 50.
                            float end_y = getHeight() - 50;
                            double a = (float) (-getWidth() / 2) / Math.cos(Math.PI);
                            double b = (end_y - 50) / Math.sin(Math.PI / 2f);
                            ps.setParametricPath_P(getWidth(), end_y, 0, end_y, new float[] { (float) a, (float) b }, 1, 1);
    
                            // Each started particle view registers one more reporter on the
                            // listener, which must already be set at this point.
                            ps.setAnimationListener(listener);
                            listener.inc_reporter();
                            ps.resetAndPlay();
                        }
                    }
    
                }
    
                // Runs a play() requested before the set existed, then clears the request.
                if (deferred) {
                    play();
                }
                deferred = false;
            }
    
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Counts the logo animation itself as one reporter.
     */
    public void setAnimateListener(OnAnimateListener listener) {
        this.listener = listener;
        listener.inc_reporter();
    }
    
    public void useAsPlaceHolder(boolean b) {
        useAsPlaceHolder = b;
    }
}
