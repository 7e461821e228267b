/*
 * Runs a particle effect. A template particle marks where particles come from, and on a set frame
 * cadence it is cloned into a doubly linked list of Node objects. Each update ages every live
 * particle, unlinks those whose lifetime reaches zero, moves the rest and rebuilds each survivor's
 * Matrix from its position, angle and scale. Particles move in one of two ways: along or down from
 * a PSPath, or by linear flow rates plus an optional Impactor pull. update() and the Updater
 * subclasses repeat this cycle with variations, and draw paints every live particle only after
 * play() has been called. When the list empties, play turns false and the listener's onEnd fires.
 */
package com.evtetec.android.memories.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

import java.util.Random;

/**
 * ParticleEmitter keeps a linked list of particles that share one Bitmap,
 * moves them on each update and draws them onto a Canvas.
 */
class ParticleEmitter {
  private Bitmap mParticleBitmap;
  private Impactor impactor;


  public void setImpactor(Impactor impactor) {
	this.impactor = impactor;
  }
  /**
   * Recolours the shared bitmap in place, so every particle changes at once, and Bitmap.setPixel
   * needs a mutable bitmap. Each pixel that is not fully transparent keeps its alpha, has its RGB
   * forced to white, and is then masked with color. For example, pixel 0x80123456 becomes
   * 0x80FFFFFF, and with color 0xFF00FF00 it ends as 0x8000FF00. Because of the AND, the colour's
   * alpha can also lower the pixel's alpha.
   */
  public void setParticleColor(int color) {
    int pixelColor;
    for(int x = 0; x < mParticleBitmap.getWidth(); x++) {
      for(int y = 0; y < mParticleBitmap.getHeight(); y ++) {
        pixelColor = mParticleBitmap.getPixel(x, y) & 0xFF000000;
        if(pixelColor != 0) {
          pixelColor |= 0x00FFFFFF;
          mParticleBitmap.setPixel(x, y, pixelColor & color);
        }
      }
    }
  }
  
  private int mDisplacement = 10;
  /**
   * frames_per_birth sets how many update calls pass between births, and frame_counter counts them
   * down to zero.
   */
  private int frames_per_birth = 1, frame_counter = 0;
  private Random random  = new Random();
  private int numberOfParticlesBorn = 0;
  
  public void setAnimateListener(OnAnimateListener e ){
	animateListener = e;
  }
  
  OnAnimateListener animateListener;
  
  /**
   * Stored in mState by accelerate() and decelerate().
   */
  private static final byte ACCELERATE = 0;
  private static final byte DECELERATE = 1;
  
  private float mAccelerationRate;
  private float mDecelerationRate;
  private boolean mActive;
  
  private float mSpeed, mColorVariance;
  private int mBaseColor;
  
  private float mStampedX, mStampedY;
  
  private byte mState;
  static byte IN_MOTION = 1, NOT_IN_MOTION = 2;
  
  /**
   * Single-bit flags, so direction() can OR a horizontal and a vertical flag into one byte, such
   * as EAST|NORTH = 10.
   */
  public static byte
    STILL = 0,
    NORTH = 2,
    SOUTH = 4,
    EAST = 8,
    WEST = 16;
  
  private byte mCircleDirection;
  Circle mCircle;
  
  /**
   * This constructor creates no list, bitmap or circle, so update and draw find nothing to work
   * on. setCircle must be called before initialize or motion.
   */
  public ParticleEmitter() {
	  updater = new NoUpdate();
	  play = false;
  }
  
  /**
   * Same as the constructor below, except that it also takes frames_per_birth and does not assign
   * updater.
   */
  public ParticleEmitter(Bitmap particleBitmap, int numberOfParticles, int birthRate, int frames_per_birth,
      int lifeOfParticle, int width, int height, boolean autoGenerate) {
    mRandom = new Random();
    this.numberOfParticles = numberOfParticles;
    this.birthRate = birthRate;
    this.frames_per_birth = frames_per_birth;
    this.lifeOfParticle = lifeOfParticle;
    wind_width = width;
    wind_height = height;
    
    mCircle = new Circle();
    
    latitude_wind = 1;
    longitude_wind = 1;
    
    // A width or height of zero or less turns that wind axis off. The value is then set to 1
    // because it is used as a modulus for random offsets, and any int % 1 is 0.
    if (wind_width <= 0) {
      latitude_wind = 0;
      wind_width = 1;
    }
    
    if (wind_height <= 0) {
      longitude_wind = 0;
      wind_height= 1;
    }
    
    mParticleBitmap = particleBitmap;
    
    mCircleDirection  = STILL;
    
    // The template particle is never drawn. It holds the source position and lifetime that every
    // birth copies.
    this.particle = new Particle(0, 0, 1f);
    this.particle.setLifeTime(lifeOfParticle);
    if (autoGenerate){
      createAndRandomize();
    } else {
      // Without autoGenerate, the list starts with one copy of the template, which counts as the
      // first particle born.
      mFirstNode = new Node(new Particle(this.particle));
      mLastNode = mFirstNode;
      this.numberOfParticlesBorn = 1;

    }
    setAccelerationRate(1f);
    accelerate();
  }
  
  public ParticleEmitter(Bitmap particleBitmap, int numberOfParticles, int birthRate,
      int lifeOfParticle, int width, int height, boolean autoGenerate) {
    mRandom = new Random();
    this.numberOfParticles = numberOfParticles;
    this.birthRate = birthRate;
    this.lifeOfParticle = lifeOfParticle;
    wind_width = width;
    wind_height = height;
    
    mCircle = new Circle();
    
    latitude_wind = 1;
    longitude_wind = 1;
    
    if (wind_width <= 0) {
      latitude_wind = 0;
      wind_width = 1;
    }
    
    if (wind_height <= 0) {
      longitude_wind = 0;
      wind_height= 1;
    }
    
    mParticleBitmap = particleBitmap;
    
    mCircleDirection  = STILL;
    
    this.particle = new Particle(0, 0, 1f);
    this.particle.setLifeTime(lifeOfParticle);
    if (autoGenerate){
      createAndRandomize();
    } else {
      mFirstNode = new Node(new Particle(this.particle));
      mLastNode = mFirstNode;
      this.numberOfParticlesBorn = 1;

    }
    setAccelerationRate(1f);
    accelerate();
    
    // The list, wind, template and rate setup here matches the constructor above. frames_per_birth
    // keeps its default of 1, so a birth can happen on every update.
    updater = new DefaultUpdater();
  }
  
  private int numberOfParticles;
  private int birthRate;
  private int lifeOfParticle;
  private Node mFirstNode, mLastNode;
  private Random mRandom;
  private int wind_width,wind_height;
  private int latitude_wind, longitude_wind;
  private PSPath path;
  private Particle particle;
  private PointF position;
  private int latitude_direction, longitude_direction, longitude_flowRate,latitude_flowRate;
  private boolean start;
  PointF impact = new PointF(0.0f,0.0f);
  
  boolean play = false, doOnce = true, firstUpdate = true, followPath = false;
  
  boolean debug = false;
  
  /**
   * Moves the template, so later births start here. The first update also moves the seed node
   * here.
   */
  public void setPosition(int x, int y){ 
    this.position = new PointF(x, y);
    this.particle.setPosition(position);
  }
  /**
   * Directions act as multipliers, usually -1, 0 or 1, on the flow rates used in the non-path
   * movement below.
   */
  public void useLinear( int longitude_flowRate, int longitude_direction,  int latitude_flowRate, int latitude_direction){
    this.longitude_direction = longitude_direction; 
    this.longitude_flowRate = longitude_flowRate;
    this.latitude_direction = latitude_direction;
    this.latitude_flowRate = latitude_flowRate;  
  }
  
  /**
   * Switches to path mode: the template restarts at the origin, any impactor is dropped, and
   * updater becomes a PathUpdater.
   */
  public void setPath (PSPath path) { 
    this.position = new PointF(0.0f,0.0f);
    this.particle.setPosition(position);
    this.path = path;
    this.impactor = null;
    updater = new PathUpdater();
  }
 
  /**
   * Setting the birth count back to 1 lets births resume until the budget is reached again.
   */
  public void reset(){ 
    this.numberOfParticlesBorn = 1; 
  }
  
  public void play(){
    this.play  = true;
  }
  
  public void followPath(boolean yes) {
    this.followPath = yes;
  }
  
  /**
   * Runs one frame of the effect and returns whether play is still true. A path, if set, takes
   * precedence over linear flow.
   */
  public boolean update() {
    if (mFirstNode == null) {
      play = false;
      if (animateListener != null)
        animateListener.onEnd();
    } else {
      Node tmp = mFirstNode;
      boolean birthControl = false;
      boolean endOfPath = false;
      if (path != null) {
        // Advances the template along the path. Once the path reports its end, the birth count is
        // set to the budget, so no more particles are born.
        PointF point = path.step((byte) 0, particle);
        particle.position.x = point.x;
        particle.position.y = point.y;
        endOfPath = path.endOfPathReached();
        if (endOfPath) {
          numberOfParticlesBorn = numberOfParticles;
        }
      }
      // stop giving birth once the path ends or the particle budget is used up
      if (endOfPath || numberOfParticlesBorn >= numberOfParticles) {
        birthControl = true;
      }
      // The seed node was created before setPosition or setPath may have moved the template, so on
      // the first frame it is snapped to the template's position.
      if (firstUpdate && mFirstNode != null) {
        firstUpdate = false;
        mFirstNode.particle.position.x = particle.position.x;
        mFirstNode.particle.position.y = particle.position.y;
      }
      // Reloads the countdown when it is spent. With frames_per_birth 3, the counter goes 3→2,
      // then 1, then 0, so a birth happens on every third call.
      if (frame_counter == 0) {
        frame_counter = frames_per_birth;
      }
      --frame_counter;

      if (frame_counter == 0 && !birthControl) {
        for (int i = 0; i < birthRate; ++i) {
          // The lifetime offset is random.nextInt() % wind_width, which keeps nextInt's sign.
          // Lifetimes therefore spread both above and below the template's lifetime.
          mLastNode.next = new Node(new Particle(particle, (random.nextInt() % wind_width)));
          mLastNode.next.prev = mLastNode;
          mLastNode = mLastNode.next;
          // The shared speed value goes up by one per birth, so particle speeds cycle from 1 to
          // 10. With speed at 12.0, the first birth makes it 13, which gives 13 % 10 + 1 = 4.
          speed += 1.0f;
          mLastNode.particle.speed = (speed % 10.0f) + 1.0f;
          // abs(nextInt() % 10) / 10 gives a scale from 0.0 to 0.9. The angle below is from 0 to
          // 359 degrees.
          float scale = ((float) (Math.abs(random.nextInt() % 10))) / 10.0f;
          mLastNode.particle.scaleFactor = applyScale ? scale : 1.0f;
          mLastNode.particle.angle = Math.abs(random.nextInt() % 360);
        }
        numberOfParticlesBorn += birthRate;
      }

      // Particles stay in place until their remaining life falls to time. With temporarilyHoldForm
      // and a template lifetime of 100, time is 70, so a particle holds its form for about its
      // first 30 frames and then falls.
      float time = particle.lifetime;
      if (temporarilyHoldForm) {
        time = particle.getLifeTime() * .7f;
      }

      for (; tmp != null; tmp = tmp.next) {
        tmp.particle.decLife();
        tmp.particle.decAlpha();
        // When a dead node is unlinked, its own next pointer is left alone, so the loop's tmp =
        // tmp.next still reaches the rest of the list.
        if (tmp.particle.getLifeTime() == 0) {
          if (tmp == mFirstNode) {
            mFirstNode = mFirstNode.next;
          } else {
            if (tmp == mLastNode) {
              mLastNode = mLastNode.prev;
              mLastNode.next = null;
            } else {
              tmp.prev.next = tmp.next;
              tmp.next.prev = tmp.prev;
            }
          }
        } else {
          if (impactor != null) {
            impact = impactor.pullOn(tmp.particle.position, new Point());
          }
          if (path != null) {
            // impact starts as a zero PointF and is only replaced by an impactor's pullOn.
            // Stepping on the path is therefore chosen here only when pullOn returned null.
            if (impact == null) {
              PointF point = path.step((byte) 0, tmp.particle);
              tmp.particle.position.x = point.x;
              tmp.particle.position.y = point.y;
            } else if (followPath) {
              PointF point = path.step((byte) 0, tmp.particle);
              tmp.particle.position.x = point.x;
              tmp.particle.position.y = point.y;
            } else if (tmp.particle.getLifeTime() <= time) {
              tmp.particle.position.y += tmp.particle.speed;
            }
            // The matrix rotates about the origin, translates to the position, and then scales
            // about that position, so the bitmap shrinks toward the particle's position.
            tmp.particle.transform.reset();
            tmp.particle.transform.postRotate(tmp.particle.angle);
            tmp.particle.transform.postTranslate(tmp.particle.position.x, tmp.particle.position.y);
            tmp.particle.transform.postScale(tmp.particle.scaleFactor, tmp.particle.scaleFactor,
                tmp.particle.position.x, tmp.particle.position.y);
          } else {
            // random.nextInt() % 5 lies between -4 and 4. With direction 1 and flow rate 3, x
            // moves by -1 to 7 pixels, plus the impactor's pull.
            tmp.particle.position.x += (latitude_direction * (latitude_flowRate + random.nextInt() % 5)) + impact.x;
            tmp.particle.position.y += (longitude_direction * (longitude_flowRate + random.nextInt() % 5)) + impact.y;
            tmp.particle.transform.reset();
            tmp.particle.transform.setScale(tmp.particle.scaleFactor, tmp.particle.scaleFactor);
            tmp.particle.transform.postTranslate(tmp.particle.position.x, tmp.particle.position.y);
          }
        }
      }
    }
    return play;
  }
  
  /**
   * Path-only version of update(). It ignores any impactor and stops births once the path reports
   * its end. path.step is called only for what it does to the particle; its return value is not
   * used.
   */
  class PathUpdater extends Updater {

    Node tmp;
    boolean endOfPath = false;
    Matrix transform = null;
    @Override
    public boolean update() {

      if (mFirstNode == null) {
    	play = false;
    	if (animateListener != null)
    		animateListener.onEnd();
    
      } else {
    	tmp =  mFirstNode;
    	path.step((byte) 0, particle);
        endOfPath = path.endOfPathReached();
        if (firstUpdate && mFirstNode  != null) {
            firstUpdate = false;
            mFirstNode.particle.position.x = particle.position.x; mFirstNode.particle.position.y = particle.position.y;    
          }
        if (frame_counter == 0) {
          frame_counter = frames_per_birth;        
        }
        --frame_counter;
        
      	if (frame_counter == 0 && !endOfPath) {
          for (int i = 0; i < birthRate; ++i) {
              mLastNode.next = new Node(new Particle(particle, (random.nextInt() % wind_width)));
              mLastNode.next.prev = mLastNode;
              mLastNode = mLastNode.next;
              speed += 1.0f;
              mLastNode.particle.speed =(speed % 10.0f ) + 1.0f;
              float scale = ((float) (Math.abs(random.nextInt() % 10 ))) / 10.0f;
              mLastNode.particle.scaleFactor = applyScale ? scale : 1.0f;
              mLastNode.particle.angle = Math.abs(random.nextInt() % 360 );
          }
          numberOfParticlesBorn += birthRate;
        }
      	
      	float time = particle.lifetime;
        if (temporarilyHoldForm) {
        	time = particle.getLifeTime() * .7f;
        }
        
        while (tmp != null) {
          tmp.particle.decLife();
          tmp.particle.decAlpha();
          if (tmp.particle.getLifeTime() == 0) {
            if (tmp == mFirstNode) {
                           
              mFirstNode = mFirstNode.next;
            } else {
              if (tmp == mLastNode) {
                mLastNode = mLastNode.prev; 
                mLastNode.next = null;
              } else {
                tmp.prev.next = tmp.next;
                tmp.next.prev = tmp.prev;
              }
            }
          } else {
        	  // With followPath, each particle keeps stepping along the path. Otherwise it falls
        	  // by its speed once its life is at or below time.
        	  if (followPath) {
        		path.step((byte) 0, tmp.particle);
        	  } else {
        		if (tmp.particle.getLifeTime() <= time) {
        			tmp.particle.position.y += tmp.particle.speed;
        		}
        	  }
        	 
              transform = tmp.particle.transform;  
              transform.reset();  
              transform.postRotate(tmp.particle.angle);
              transform.postTranslate(tmp.particle.position.x,tmp.particle.position.y);    
              transform.postScale(tmp.particle.scaleFactor,tmp.particle.scaleFactor,tmp.particle.position.x,tmp.particle.position.y);    
          }
          tmp = tmp.next;
        }
      }
      return play;
    }
  }
  
  /**
   * Updater for an emitter built without parameters: it does nothing and always reports that play
   * has stopped.
   */
  class NoUpdate extends Updater {

	@Override
	public boolean update() {
		return false;
	}
	  
  }
  
  /**
   * Linear-flow version of update(). Newborn particles are also scattered by a random offset
   * inside the wind area on each axis that has wind.
   */
  class DefaultUpdater extends Updater {
    @Override
    public boolean update() {
      
    if (mFirstNode == null) {
    	play = false;
    	if (animateListener != null)
    		animateListener.onEnd();
    } else {
      if (firstUpdate && mFirstNode  != null) {
        firstUpdate = false;
        mFirstNode.particle.position.x = particle.position.x;
        mFirstNode.particle.position.y = particle.position.y;       
      }
      if (frame_counter == 0) {
        frame_counter = frames_per_birth;        
      }
      --frame_counter;
      
      // Births continue while the count is at most the budget. With a budget of 10 and a birth
      // rate of 4, starting from 1, births happen at counts 1, 5 and 9, ending at 13.
      if (frame_counter == 0 && numberOfParticlesBorn <= numberOfParticles ) {
        for (int i = 0; i < birthRate; ++i) {
          mLastNode.next = new Node(new Particle(particle, (random.nextInt() % wind_width)));
          mLastNode.next.prev  = mLastNode;
          mLastNode = mLastNode.next;
          speed += 1.0f;
          mLastNode.particle.speed = (speed % 10.0f ) + 1.0f;
          float scale = ((float) (Math.abs(random.nextInt() % 10 ))) / 10.0f;
          mLastNode.particle.scaleFactor = applyScale ? scale : 1.0f;
          mLastNode.particle.angle = Math.abs(random.nextInt() % 360 );
          if (latitude_wind != 0) {
            mLastNode.particle.position.x += (random.nextInt() % wind_width);
          }
          if (longitude_wind != 0) {
            mLastNode.particle.position.y += (random.nextInt() % wind_height);
          }
        }
        numberOfParticlesBorn += birthRate;
      }
      
      for (Node tmp = mFirstNode; tmp != null; tmp = tmp.next) { 
        tmp.particle.decLife();
        tmp.particle.decAlpha();
       if (tmp.particle.getLifeTime() == 0) {
         if (tmp == mFirstNode) {
                        
           mFirstNode = mFirstNode.next;
         } else {
           if (tmp == mLastNode) {
             mLastNode = mLastNode.prev; 
             mLastNode.next = null;
           } else {
             tmp.prev.next = tmp.next;
             tmp.next.prev = tmp.prev;
           }
         }
       } else {
    	   if (impactor != null) {
               impact = impactor.pullOn(tmp.particle.position, new Point());
         }
    	   
    	 // A strong impactor replaces the linear flow entirely, so only its pull moves the
    	 // particle.
    	 if (impactor == null || !impactor.isStrong) {  
          tmp.particle.position.x += (latitude_direction*(latitude_flowRate +  random.nextInt() % 5)) + impact.x;
          tmp.particle.position.y += (longitude_direction*(longitude_flowRate + random.nextInt() % 5)) + impact.y;
    	 } else {
    		 tmp.particle.position.x += impact.x;
             tmp.particle.position.y += impact.y;
    	 }
          tmp.particle.transform.reset(); 
          tmp.particle.transform.setScale(tmp.particle.scaleFactor,tmp.particle.scaleFactor); 
          tmp.particle.transform.postTranslate(tmp.particle.position.x,tmp.particle.position.y);
       }
      }
    }
    return play;
  }
  
  }
  
  Updater updater; 
  abstract class Updater {
	  public abstract boolean update();
}
  
  /**
   * Fills the list with numberOfParticles nodes. The first is at (0,0) with scale 0. The rest are
   * at random points inside the wind area, with scales from 0.01 to 1.00. Unlike births, these
   * nodes get no prev links and keep the default lifetime of 0.
   */
  private void createAndRandomize() { 
    int x = 0, y = 0;
    float scaleFactor = 0f;
    mFirstNode = new Node(new Particle(x, y, scaleFactor));
    Node tmp = mFirstNode;
    for (int i = 0; i < numberOfParticles - 1; ++i) {
      x = Math.abs(mRandom.nextInt()) % wind_width;
      y = Math.abs(mRandom.nextInt()) % wind_height;
      scaleFactor = (float) ((Math.abs(mRandom.nextInt() % 100 ) + 1) / 100.0);
      tmp.next = new Node(new Particle(x, y, scaleFactor));  
      tmp = tmp.next;
    }
    mLastNode = tmp;
  }
  
  /**
   * Appends numberOfParticles - 1 particles after the current tail. Each is offset 0 to 29 pixels
   * right and down from the one before, so they trail diagonally from (x, y). A seed at (x, y) is
   * added first only when the list is empty.
   */
  public void addParticleAt(int x, int y) {
    float scaleFactor = 0;
    if (mFirstNode ==  null) {
      mFirstNode = new Node(new Particle(x,y,scaleFactor));
      mLastNode = mFirstNode;
    }
    Node tmp  = mLastNode;
  
    for (int i = 0; i < numberOfParticles - 1; ++i) {
        x = x + Math.abs(mRandom.nextInt()) % 30;
        y = y + Math.abs(mRandom.nextInt()) % 30;
        scaleFactor = (float) ((Math.abs((mRandom.nextInt() % 100 )) + 1) / 100.0);
        tmp.next = new Node(new Particle(x,y, scaleFactor));  
        tmp = tmp.next;
    }
    
    mLastNode = tmp;
  }


  public float getDecelerationRate() {
    return mDecelerationRate;
  }


  public void setDecelerationRate(float mDecelerationRate) {
    this.mDecelerationRate = mDecelerationRate;
  }


  public float getAccelerationRate() {
    return mAccelerationRate;
  }


  public void setAccelerationRate(float mAccelerationRate) {
    this.mAccelerationRate = mAccelerationRate;
  }


  /**
   * Raises the emitter-wide speed that Particle.adjustSpeed and moveInDirection read and
   * overwrite.
   */
  public void increaseSpeed() {
    ++mSpeed;
    ++mDisplacement;
  }
  
  public void setCircle(Circle circle) {
    this.mCircle = circle;
  }
  
  public void push(byte direction, float speed) {
    
  }
  
  public void initialize(float x, float y, float r) {
    mCircle.x = x;
    mCircle.y = y;
    mCircle.r = r;
  }
  
  /**
   * Records the previous circle centre, then moves the circle so that direction() can compare the
   * two positions.
   */
  public void motion(float x, float y) {
    stamp(mCircle);
    mCircle.x = x;
    mCircle.y = y;
    direction();
    speed();
  }
  
  public void startUpdate() {
    mActive = true;
  }
  
  public void decelerate() {
    mState = DECELERATE;
  }

  public void accelerate() {
    mState = ACCELERATE;
  }
  
  public boolean isActive(){
    return mActive;
  }
  
  public void stamp(Circle circle) {
    mStampedX = circle.x;
    mStampedY = circle.y;
  }
  
  public byte getDirection() {
    return mCircleDirection;
  }
  
  /**
   * Builds the direction from the stamped and current centres. Moving from (10,10) to (15,5) gives
   * EAST|NORTH. Equal coordinates on an axis add no flag for that axis.
   */
  private void direction() {
    mCircleDirection = STILL;
    if (mStampedX < mCircle.x) {
      mCircleDirection |= EAST;
    } else if (mStampedX > mCircle.x) {
      mCircleDirection |= WEST;
    }
    
    if (mStampedY < mCircle.y) {
      mCircleDirection |= SOUTH;
    } else if (mStampedY > mCircle.y) {
      mCircleDirection |= NORTH;
    }
  }
  
  private void speed() {
    
  }
  Paint mPaint = new Paint();
  
  /**
   * Scales red, green and blue by the given factors while keeping alpha, and returns the shared
   * mPaint. Each call replaces the previous filter. draw uses particlePaint, so this Paint is for
   * the caller.
   */
  public Paint adjustRGB(float dimR, float dimG, float dimB) {    
    
    final ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.reset();
    colorMatrix.setScale(dimR,dimG,dimB,1f);
    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
   

    mPaint.setColorFilter(filter);
    mPaint.setXfermode(null);
    return mPaint;
  }
  /**
   * The background work is empty. onPostExecute runs on the main thread, so this task delivers
   * onEnd there.
   */
  class ListenerTask extends AsyncTask<Object, Object, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
	  
	@Override
	  protected void onPostExecute(Object result) {
		if (animateListener != null) {
			animateListener.onEnd();
		}
	}
  }
  
  float speed = 12.0f;
  Paint particlePaint = new Paint();
  
  /**
   * The path outline is drawn only in debug mode. Particles are painted only while play is true,
   * each through its own matrix and with its current alpha on one shared Paint.
   */
  public void draw(Canvas canvas) {
	  
	  if (debug && path != null) {
		  path.draw(canvas);
	  }
	  
	  if (play) {
		  for (Node tmp = mFirstNode; tmp != null; tmp = tmp.next){
		    particlePaint.setAlpha(tmp.particle.alpha);
	        canvas.drawBitmap(mParticleBitmap, tmp.particle.transform, particlePaint);
		  }
	  }
   }
 
  /**
   * applyScale defaults to false, so newborn particles keep scale 1 unless it is set.
   */
  boolean applyScale, temporarilyHoldForm = true;

  class Particle {
    public float angle;
    Particle(int x, int y, float scaleFactor) {
      position = new PointF(x,y);
      this.scaleFactor = scaleFactor;
    }
    Particle() {

    }
    /**
     * Copies the template without its angle. alpha restarts at 255, and the fade step is 255 /
     * (int) lifetime.
     */
    public Particle(Particle src) {
      position = new PointF(src.position.x, src.position.y);
      speed = src.speed;
      scaleFactor = src.scaleFactor;
      lifetime = src.lifetime;
      state = src.state;
      transform = new Matrix(src.transform);
      alphaFactor = 255 / (int) lifetime;
   }
    
    public Particle(Particle src, float xx) {
      position = new PointF(src.position.x, src.position.y);
      speed = src.speed;
      scaleFactor = src.scaleFactor;
      // An offset of 0 is turned into 1. With a template lifetime of 50 and an offset of 0,
      // lifetime becomes 51 and alphaFactor becomes 255 / 51 = 5, so alpha reaches 0 on the
      // particle's last frame.
      xx = xx == 0f ? 1f : xx;
      lifetime = src.lifetime + xx;
      state =  src.state;
      transform = new Matrix(src.transform);
      alphaFactor = 255 / (int) lifetime;
      quadrant = src.quadrant;
    }
    
    public float getTime() {
      return time;
    }
    
    protected float speed, scaleFactor, lifetime;
    protected float time; 
    public int alpha = 255;
    private int alphaFactor;
    private float quadrant;
    protected byte state;
    protected PointF position;
    protected float INIT_SPEED = 5.0f;
    public Matrix transform = new Matrix();
    
    public float nextTime() {
      time++;
      return time;
    }
    
    /**
     * alphaFactor is recomputed here, so copies made afterwards fade over the new lifetime.
     */
    public void setLifeTime(float xx){
      lifetime = xx;
      alphaFactor = 255 / (int) xx;
    }
    
    public float getLifeTime(){
       return lifetime;
    }
    
    public void decLife() {
      --lifetime;
    }  
    
    public void decAlpha() {
      alpha  -= alphaFactor;
    }  
    
    /**
     * Scales the emitter-wide speed and clamps it at INIT_SPEED. For example, 8 × 0.5 = 4 is
     * raised to 5, and the state becomes NOT_IN_MOTION.
     */
    public void adjustSpeed(float dw_factor) {

      ParticleEmitter.this.mSpeed *= dw_factor;
      
      if (ParticleEmitter.this.mSpeed > INIT_SPEED) {
        state = IN_MOTION;
      } else if (ParticleEmitter.this.mSpeed <= INIT_SPEED) {
        ParticleEmitter.this.mSpeed = INIT_SPEED;
        state = NOT_IN_MOTION;
      }
    }
      
    /**
     * Resets the shared speed to 1 and moves one pixel for each flag that is set. NORTH wins over
     * SOUTH when both are set, while EAST and WEST are applied separately.
     */
    public void moveInDirection(byte direction) {
      ParticleEmitter.this.mSpeed = 1.0f;
  
      if ((NORTH & direction) > 0) {
        position.y -= ParticleEmitter.this.mSpeed;
      } else if ((SOUTH & direction) > 0) {
        position.y += ParticleEmitter.this.mSpeed;
      }
      
      if ((EAST & direction) > 0) {
        position.x += ParticleEmitter.this.mSpeed;
      }
      
      if ((WEST & direction) > 0) {
        position.x -= ParticleEmitter.this.mSpeed;
      }
    }
    
    public void setPosition(PointF point) {
      position.x = point.x;
      position.y = point.y;
    }
    
    public void setTime(int execTime) {
      time = execTime;
    }
    
    public float getQuadrant() {
      return quadrant;
    }
    
    public void setQuadrant(int quad) {
      quadrant = quad;
    }
  }
 
  /**
   * One link in the particle list. Births set next and prev, and removal in the update methods
   * relies on both.
   */
  class Node {
    Particle particle;
    Node next, prev;
    public Node() {
    }
    public Node(Particle particle) {
      this.particle = particle;
    }
  }
}
