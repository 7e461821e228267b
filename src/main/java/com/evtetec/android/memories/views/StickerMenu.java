/*
 * Draws a menu of child views on a translucent rounded panel with a pointer arrow, outlined in
 * grey. The panel path is built lazily and cached until onLayout or invert marks it stale; invert
 * turns it half a turn so the arrow points the other way. removeAllExcept and showAllOptions swap
 * between a save and cancel subset and a snapshot of the full set of children.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class StickerMenu extends LinearLayout {
    private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mRefactorPath = true, mFlipMenu = false, mIsInverted = false, debugDraw=false;
    private int mInvertOffset = 0, mTopPadding = 0;
    private int mPadding = 0;

    public StickerMenu(Context context) {
        super(context);
        _init();
    }

    public StickerMenu(Context context, AttributeSet As) {
        super(context, As);
        _init();
    }

    private void _init() {
        //set colors on paint objects
        mPathPaint.setStyle(Paint.Style.FILL);
        // An alpha of 170 out of 255 keeps the fill partly see-through.
        mPathPaint.setAlpha(170);


        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setColor(0xFF5F5F5F);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        db.setStrokeWidth(50);
        db.setColor(0xFFFF9933);

    }

    private Path path;

    private Paint db = new Paint();
    private Matrix pathTransfrom = new Matrix();

    /* ============= */
    private Path path() {
        // Returns the cached path unless it was marked stale; otherwise the same Path object is
        // reset and rebuilt.
        if ((this.path != null) && !mRefactorPath) return this.path;
        else if(this.path == null) path = new Path(); else this.path.reset();

        int x=0,y=0;
        int w = getWidth();

        int h = getHeight();
        // With a child count other than 4 the height becomes the first child's height times the
        // count, so children are taken as equal height and at least one must exist.
        if (getChildCount() != 4) {
            h = getChildAt(0).getHeight() * getChildCount();
        }

        // The box top sits w/5 below the arrow tip and corners use w/5 circles; with w 200 the
        // arrow runs from (80,40) up to (100,0) and back to (120,40), and the top-right corner
        // oval spans x 160 to 200, y 40 to 80.
        y = w/5;

        RectF oval = new RectF();

        oval.left = x+w*4/5;
        oval.top = y;
        oval.right = x+w;
        oval.bottom = y + w/5;

        int e = 0;

        path.moveTo(x+(oval.width()/2), y);
        path.lineTo(x+w*2/5, y);
        path.lineTo(x+w/2, 0);
        path.lineTo(x+w*3/5, y);
        path.lineTo(x+w-(oval.width()/2), y);

        path.arcTo(oval, -90, 90);

        // Moves the corner oval down so its bottom meets h, for the bottom-right corner.
        oval.offset(0, (int)(h-y-oval.height()));
        path.lineTo(x+w, oval.bottom-(oval.height()/2));
        path.arcTo(oval, 0, 90);

        path.lineTo(x + (oval.width() / 2) - e, h);

        // Shifts the oval left by w minus its width, to x 0, for the bottom-left corner.
        oval.offset((int) (oval.width() - w), 0);
        path.arcTo(oval, 90, 90);

        path.lineTo(x, y + (oval.height() / 2) - e);     // add the left side
        oval.offset(0, (int) (-h + y + oval.height())); // move up to top left
        path.arcTo(oval, 180, 90); // add the top left corner

        if (mIsInverted) path.transform(pathTransfrom);

        mRefactorPath = false;

        return this.path;
    }

    // arrowDirection: 0 = arrow on the top, 1 = arrow on the left
    private Path path_3(byte arrowDirection) {
        // Same outline as path(), with the arrow on the top edge for 0 or on the left edge for 1;
        // any other value gives no arrow.
        if ((this.path != null) && !mRefactorPath) return this.path;
        else if(this.path == null) path = new Path(); else this.path.reset();

        int x=0,y;
        int w = getWidth();


        int h = getHeight();
        if(getChildCount() != 4) {
          h = getChildAt(0).getHeight()*getChildCount();
        }


        y = w/5;

        RectF oval = new RectF();

        oval.left = x+w*4/5;
        oval.top = y;
        oval.right = x+w;
        oval.bottom = y + w/5;

        int e = 0;

        path.moveTo(x+(oval.width()/2), y);
        if(arrowDirection == 0) {
          path.lineTo(x+w*2/5, y);
          path.lineTo(x+w/2, 0);
          path.lineTo(x+w*3/5, y);
        }
        path.lineTo(x+w-(oval.width()/2), y);


        path.arcTo(oval, -90, 90);

        oval.offset(0, (int)(h-y-oval.height()));
        path.lineTo(x+w, oval.bottom-(oval.height()/2));
        path.arcTo(oval, 0, 90);

        path.lineTo(x + (oval.width() / 2) - e, h);

        oval.offset((int) (oval.width() - w), 0);
        path.arcTo(oval, 90, 90);

        if(arrowDirection == 1) {
          path.lineTo(x, y/2+(w*2/5));
          path.lineTo(0, y/2+(w/2));
          path.lineTo(x, y/2+(w*3/5));
        }

        path.lineTo(x, y + (oval.height() / 2) - e);     // add the left side
        oval.offset(0, (int) (-h + y + oval.height())); // move up to top left
        path.arcTo(oval, 180, 90); // add the top left corner

        if (mIsInverted) path.transform(pathTransfrom);

        mRefactorPath = false;

        return this.path;
    }

    /**
     * Rotating 180 degrees about the origin and then shifting by the measured size maps (x, y) to
     * (width - x, height - y), so the arrow ends up at the bottom; the path is rebuilt on the next
     * draw.
     */
    public void invert(float y_offset, float x_pivot, float y_pivot) {
        pathTransfrom.reset();
        pathTransfrom.setRotate(-180, 0, 0);
        pathTransfrom.postTranslate(getMeasuredWidth(), getMeasuredHeight());
        mRefactorPath = true;
        mIsInverted = true;
        invalidate();
    }

    /**
     * Only clears the flag; the cached inverted path stays until something marks it stale, such as
     * the next layout.
     */
    public void resetOrientation() {
        if (mIsInverted) {
            mIsInverted = false;
        }
    }

    LinkedList<View> views;   // For showing all options, if they were removed

    @Override
    public void dispatchDraw(Canvas c) {

        // Fill and then outline use the same cached path, both drawn behind the children.
        c.drawPath(path(), mPathPaint);
        c.drawPath(path(), mStrokePaint);
     

        if(debugDraw) debugDraw(c);
        super.dispatchDraw(c);

        // Only the very first draw requests one more redraw.
        if (mFirst) {
          mFirst = false;
          invalidate();
        }
    }

    boolean mFirst=true;

    void debugDraw(Canvas c) {
        c.drawPoint(getLeft(), getTop(), db);
    }

    @Override
    protected void onLayout(boolean isBigChild, int l, int t , int r, int b) {
        // padding and path are always refreshed, and the layout is always treated as changed
        this.setPadding(mPadding, mTopPadding, mPadding, mPadding);
        mRefactorPath = true;
        super.onLayout(true, l, t, r, b);
    }

    /**
     * Null listeners and ids not found in the menu are ignored.
     */
    public void setMenuItemOnClickListener(int id, OnClickListener l) {
        if (l != null) {
            View mi = findViewById(id);
            if (mi != null) mi.setOnClickListener(l);
        }
    }
    
    
    public void refactorPath(float x, float y, int mScreenWidth, int mScreenHeight) {
     	if (this.getMeasuredHeight() + y < mScreenHeight || !(this.getMeasuredHeight() + y > mScreenHeight)) {

    	}
    }
    
	/**
	 * The first call snapshots every current child and later calls keep that snapshot, so
	 * showAllOptions restores the set seen at the first call; the menu then holds only the save
	 * and cancel views, in that order.
	 */
	public void removeAllExcept(int savedID, int cancelID) {
		if(views == null) {
			 views = new LinkedList<View>();
		     
			 for(int i=0;i<this.getChildCount();i++) {
				 views.add(this.getChildAt(i));
			 }
		}
		
		View save = this.findViewById(savedID);
		View cancel= this.findViewById(cancelID);

		this.removeAllViews();
		this.addView(save);
		this.addView(cancel);
		this.requestLayout();
	}
	
	/**
	 * Does nothing until removeAllExcept has taken a snapshot.
	 */
	public void showAllOptions() {
		if(this.views != null) {
			this.removeAllViews();
			for(int i=0;i<views.size();i++) {
				this.addView(views.get(i));
			}
			this.requestLayout();
		}
	}

	/**
	 * Draw options menu as a rounded box with an arrow on the top
	 */
	private Path path_2() {
        if ((this.path != null) && !mRefactorPath) return this.path;
        else if(this.path == null) path = new Path(); else this.path.reset();

        int x=0,y=0;
        int w = getWidth();
        int h = getHeight();

        y = w/5;


        RectF oval = new RectF();
        oval.left = x+w*4/5;
        oval.top = y;
        oval.right = x+w;
        oval.bottom = y + w/5;

        // A 40 by 40 triangle whose left corner starts at w/2, above a rounded rectangle of corner
        // radius 10 moved 40 down so it begins at the triangle's base.
        Path triangle = new Path();
        triangle.moveTo(0, 40);
        triangle.lineTo(20, 0);
        triangle.lineTo(40, 40);
        triangle.close();

        triangle.offset(w/2, 0);

        RectF pathToStroke = new RectF(0, 0, w, h);
        pathToStroke.offset(0, 40);

        path.addPath(triangle);


        path.addRoundRect(pathToStroke, 10, 10, Path.Direction.CW);
        if (mIsInverted) path.transform(pathTransfrom);

        mRefactorPath = false;

        return this.path;
    }
}
