package com.evtetec.android.memories.views;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.FloatMath;

/**
 * Point source whose pull on a point depends on the point's quadrant and its distance to a circle
 * of the given radius around center.
 */
class Impactor
{
    float radius;
    float force;
    byte rotation;
    /**
     * Signs are stored as (x,y) pairs per quadrant. Counter-clockwise gives 1:(-,-), 2:(-,+),
     * 3:(+,+), 4:(+,-), and clockwise negates all eight.
     */
    int [] quadrant_sign = new int[8];
    int current_quad_x;
    int current_quad_y;
    
    /**
     * Scratch point shared by every call, so calls must not overlap across threads.
     */
    PointF _dfcc_temp = new PointF();
    
    PointF center;
    float weight;
    PointF pullOn = new PointF();
    
    static final byte CLOCKWISE = 0;
    static final byte COUNTER_CLOCKWISE = 1;
    
    static final byte X1 = 0;
    static final byte Y1 = 1;
    static final byte X2 = 2;
    static final byte Y2 = 3;
    static final byte X3 = 4;
    static final byte Y3 = 5;
    static final byte X4 = 6;
    static final byte Y4 = 7;
    
    public boolean isStrong = false;
    
    /** Constructer
     * @param cx, cy - Center Coordinates
     * @param weight - Strength of Impactor
     * @param speed - Multiplied with weight to give the force
     * @param spinning - CLOCKWISE or COUNTER_CLOCKWISE
     * @param radius - Radius of Rotation
     * */
    public Impactor(float cx, float cy, float weight, float speed, byte spinning, float radius)
    {
        super();
        this.center = new PointF(cx, cy);
        this.weight = weight;
        this.radius = radius;
        this.force = weight * speed;
        this.rotation = spinning;
        
        quadrant_sign[X1] = -1;
        quadrant_sign[Y1] = -1;
        quadrant_sign[X2] = -1;
        quadrant_sign[Y2] = 1;
        quadrant_sign[X3] = 1;
        quadrant_sign[Y3] = 1;
        quadrant_sign[X4] = 1;
        quadrant_sign[Y4] = -1;
        
        // If we're moving clockwise, need to reverse the signs
        if( spinning == CLOCKWISE )
        {
            for( int i = 0; i < quadrant_sign.length; i++ )
            {
                quadrant_sign[i] *= -1;
            }
        }
    }
    
    /** Compute Distance Between Two Points
     * */
    private float distanceBetween( PointF p1, PointF p2 )
    {
        return (float) Math.sqrt( 
                Math.abs( p1.x - p2.x ) * Math.abs( p1.x - p2.x ) + 
                Math.abs( p1.y - p2.y ) * Math.abs( p1.y - p2.y ));
    }
    
    /** Compute Distance From Given Point To Center
     */
    private float distanceFromCenter( PointF p )
    {
        return (float) Math.sqrt( 
                Math.abs( center.x - p.x ) * Math.abs( center.x - p.x ) + 
                Math.abs( center.y - p.y ) * Math.abs( center.y - p.y ));
    }
    
    /** Distance From Given Point To Center On Circular Plane
     * @param p - Two Dimensional Point Composed of X and Y
     */
    private float distanceFromCircularCenter( PointF p )
    {
        float x_from_center = this.center.x;
        float y_from_center = this.center.y;
        float distance_from_center = distanceBetween(center, p);
        // If p equals center, the distance is 0 and the ratio is NaN, which carries through to the
        // result. The abs makes the angle ignore which side of center p lies on.
        float angleBetween = (float) Math.acos( Math.abs(x_from_center-p.x) / distance_from_center );
        
        float x_of_circle_projected_from_center = center.x + radius * FloatMath.cos(angleBetween);
        float y_of_circle_projected_from_center = center.y + radius * FloatMath.sin(angleBetween);
        
        //Reuse _dfcc_temp rather than create a new PointF for the new 'translated' position
        _dfcc_temp.x = x_of_circle_projected_from_center;
        _dfcc_temp.y = y_of_circle_projected_from_center;
        
        return distanceBetween(_dfcc_temp, p);
    }
    
    /**
     * Points on either centre line count toward the >= side, so p == center falls in quadrant 4.
     */
    void quadrant( PointF pointOfInfluence )
    {
        // Px >= Cx
        if( (pointOfInfluence.x) >= (center.x) )
        {
            // Py >= Cy
            if( pointOfInfluence.y >= center.y )
            {
                current_quad_y = Y4;
                current_quad_x = X4;
            } 
            // Py < Cy
            else 
            {
                current_quad_y = Y1;
                current_quad_x = X1;
            }
        } 
        // Px < Cx
        else 
        {
            // Py >= Cy
            if( pointOfInfluence.y >= center.y )
            {
                current_quad_y = Y3;
                current_quad_x = X3;
            } 
            // Py < Cy
            else 
            {
                current_quad_y = Y2;
                current_quad_x = X2;
            }
        }
    }
    
    /** Calculates force of Impactor On Given Point
     * @param pointOfInfluence - PointF from which we calculate weight of shift on object
     * @param direction - direction used in the force exponent
     * @return Shift PointF to use on Point (Adding, Subtract or Multiply)
     */
    public PointF pullOn( PointF pointOfInfluence, Point direction )
    {
        // Determine Quadrant Relative To Object
        quadrant(pointOfInfluence);
        
        // Distance From Center On Circle
        float distance_from_center_on_circle = distanceFromCircularCenter(pointOfInfluence);
        
        // Calculate Impact Force
        pullOn.x = ( quadrant_sign[current_quad_x] * ((float)
                    Math.pow(force, direction.x & quadrant_sign[current_quad_x])
                        * (weight / (distance_from_center_on_circle)) ));
        // Each exponent is direction's own component ANDed with a sign of ±1. With 1 it keeps only
        // the lowest bit, so 3 gives 1. With -1 it leaves the component unchanged, so 3 gives 3.
        pullOn.y = ( quadrant_sign[current_quad_y] * ((float)
                    Math.pow(force, direction.y & quadrant_sign[current_quad_y])
                        * (weight / (distance_from_center_on_circle)) ));
        
        // If we're within culling range
        isStrong = false;
        // isStrong is reset on every call and is true only within 500 units of the circle.
        if( distance_from_center_on_circle < 500 )
        {
            isStrong = true;
        }
        
        // Returns the same shared PointF each time. The next call overwrites it, so copy it if it
        // must be kept.
        return pullOn;
    }
}
