/*
 * Builds one grid tile whose layout depends on its Type: a bordered image holder, an optional
 * title and description, a selection checkmark and a loading spinner, all sized from the width
 * passed to the constructor. The constructor stores width and type, then createUI adjusts padding,
 * centring and background for the type and derives the holder size from them. One of the set…
 * methods then fills the tile. Each shows or hides the shared progress bar, hands it to the image
 * view, and either loads a URL through loadURL or loads a local asset. When a load fails,
 * onImageFailed hides the spinner and may swap in a fallback image.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.content.MemoriesManager;
import com.evtetec.android.memories.dataobjects.AccessoryObject;
import com.evtetec.android.memories.dataobjects.AlbumObject;
import com.evtetec.android.memories.dataobjects.FilterObject;
import com.evtetec.android.memories.dataobjects.FrameObject;
import com.evtetec.android.memories.dataobjects.PhotoObject;
import com.evtetec.android.memories.dataobjects.PoseObject;
import com.evtetec.android.memories.dataobjects.StickerObject;
import com.evtetec.android.memories.dataobjects.ThemeObject;
import com.evtetec.android.memories.fonts.FontManager;
import com.evtetec.android.memories.util.AspectRatioHelper;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;

/**
 * createUI registers each cell as its own image view's listener, so onImageFailed runs only for
 * this cell's image.
 */
public class GridCell extends RelativeLayout implements URLImageView.URLImageListener{

    TextView titleView;
    TextView descriptionView;
    ProgressBar mProgressBar;
    AssetImageView imageView;
    FrameLayout mHolder;
    /**
     * Only showNoIntenerImage sets this, and nothing resets it. While true, onImageFailed replaces
     * a failed download with the bundled no-internet picture.
     */
    boolean showNoInternet = false;
    /**
     * Layout values in dip that createUI may overwrite per type before use. topPadding is the
     * holder's top margin, sizePadding is taken off the cell width, and textPadding is the title's
     * top margin.
     */
    int topPadding = 6;
    int sizePadding = 12;
    int textPadding = 6;
    /**
     * RelativeLayout rule verb applied to the holder and the album pages. MEMORIE_FULL and
     * SLIDESHOW_FULL switch it to CENTER_IN_PARENT.
     */
    int centerType = CENTER_HORIZONTAL;
    /**
     * Holder background while unselected; setChecked(false) restores this value.
     */
    int backgroundResource = R.drawable.albumbg;
    int position;
    ImageView checkBox;
    /**
     * When false, which happens only for STICKER, the holder is square and uses the computed width
     * for both sides.
     */
    boolean useAspectRatio = true;
    /**
     * Passed to AspectRatioHelper; only SLIDESHOW_FULL sets it.
     */
    boolean widthIsHeight = false;
    public void setPosition(int p){
    	position = p;
    }
    
    public enum Type {
    	ALBUM,
    	MEMORIE,
    	MEMORIE_FULL,
    	FRAME,
    	STICKER,
    	SLIDESHOW_FULL
    };
    
    /**
     * Two extra background views drawn behind the holder. They are created only for ALBUM cells
     * and stay null for every other type.
     */
    ImageView mPage1;
    ImageView mPage2;
    
    /**
     * mWidth and mType must be assigned before createUI, which switches on the type and sizes
     * everything from the width.
     */
    public GridCell(Context context, int inWidth,Type inType) {
        super(context);
        mWidth = inWidth;
        mType = inType;
        createUI(context, inWidth);
    }
    
    public int getInWidth() {
        return mWidth;
    }

    /**
     * Full cell width in pixels, as given by the caller. The padded image width is derived from it
     * only where needed.
     */
    int mWidth;
    Type mType;
    
    @Override
    public void onImageLoaded(URLImageView urlImageView) {}

    @Override
    public void onImageFailed(URLImageView urlImageView) {
    	urlImageView.getProgressBar().setVisibility(View.GONE);
    	// Without showNoIntenerImage, the view is left empty after a failure. The fallback asset
    	// is loaded at the full cell width.
    	if(showNoInternet){
    		PhotoObject obj = new PhotoObject();
    		obj.setImagePath("no_internet.jpg");
    		obj.setUid("no_internet.jpg");
    		((AssetImageView)urlImageView).setAsset(obj, mWidth);
    	}
    }
    
    /**
     * Has an effect only if it is called before a load fails, and it cannot be turned off again.
     */
    public void showNoIntenerImage(){
    	showNoInternet = true;
    }
    
    private void createUI(Context context, int inWidth) {
    	// FRAME reaches the default branch and keeps the field defaults of 6 dip top, 12 dip side
    	// and 6 dip text padding. ALBUM changes the top and side padding but keeps the 6 dip text
    	// padding.
    	switch (mType) {

		case ALBUM:
			topPadding = 20;
			sizePadding = 52;
			break;
		case MEMORIE_FULL:
			textPadding = 0;
			sizePadding = 0;
			topPadding = 0;
			centerType = CENTER_IN_PARENT;
			backgroundResource = R.drawable.transparentColor;
			break;
		case SLIDESHOW_FULL:
			textPadding = 0;
			sizePadding = 0;
			topPadding = 0;
			centerType = CENTER_IN_PARENT;
			widthIsHeight = true;
			break;
		case MEMORIE:
			textPadding = 0;
			break;
		case STICKER:
			useAspectRatio = false;
			break;
		default:
			break;
		}
    	
    	// Width left for the holder after removing sizePadding. For example, a 300 px cell where
    	// DeviceInfo.dip turns 12 into 18 px gives 282.
    	int mDesiredWidth = inWidth-DeviceInfo.dip(sizePadding, context);
    	mHolder = new FrameLayout(context);
    	// Id 100 anchors other views: the title sits BELOW it and the checkmark aligns to its
    	// bottom-right corner. Changing the id breaks those rules.
    	mHolder.setId(100);
    	mHolder.setBackgroundResource(backgroundResource);
    	
    	// Border between holder and image, in pixels: 6 by default, 8 on HDPI and 10 on XHDPI.
    	// isHDPI is checked first.
    	int pad = 6;
    	if(DeviceInfo.isHDPI(context)){
    		pad = 8;
    	}else if(DeviceInfo.isXHDPI(context)){
    		pad = 10;
    	}
        LayoutParams lp = null;
    	// The pad is removed before the aspect-ratio computation and added back afterwards, so the
    	// holder is pad larger than the ratio-correct image on each axis. Continuing the example
    	// with pad 8, the helper sizes 274 and the holder adds 8 to each result; the image later
    	// gets lp.width - pad.
    	if(useAspectRatio){
    		lp = new LayoutParams(AspectRatioHelper.computeWidth(mDesiredWidth-pad, widthIsHeight)+pad,
                    AspectRatioHelper.computeHeight(mDesiredWidth-pad, widthIsHeight)+pad);	
    	}else{
    		lp = new LayoutParams(AspectRatioHelper.computeWidth(mDesiredWidth-pad, widthIsHeight)+pad,
                    AspectRatioHelper.computeWidth(mDesiredWidth-pad, widthIsHeight)+pad);
    	}
        
        // The two album pages and the holder share this params object, so all three get the same
        // size, top margin and centring.
        lp.addRule(centerType, 1);
        lp.setMargins(0, DeviceInfo.dip(topPadding, context), 0, 0);
        if(mType==Type.ALBUM){
        	// stacked "pages" behind the album cover, each rotated by a random angle
        	mPage2 = new ImageView(context);
        	mPage2.setBackgroundResource(backgroundResource);
        	addView(mPage2,lp);
        	mPage1 = new ImageView(context);
        	mPage1.setBackgroundResource(backgroundResource);
        	addView(mPage1,lp);
        	// Picks a sign: a random value in [0,2) above 1 gives +1 and anything else gives -1,
        	// so both tilt directions are about equally likely.
        	float dir = (float) Math.random()*2.0f;
        	if(dir>1){
        		dir = 1;
        	}else{
        		dir = -1;
        	}
        	// The first page tilts 4 to 8 degrees; for example, a random value of 0.5 gives 6.
        	float val = ((float) Math.random()*4.0f)+4.0f;
        	
        	RotateAnimation anim = new RotateAnimation(
    	            0f, val*dir, lp.width/2,lp.height/2);
        	// A zero-length animation with fillAfter keeps the rotated pose once it ends. The
        	// pivot is the page centre, lp.width/2 and lp.height/2.
        	anim.setDuration(0);
    	    anim.setFillAfter(true);
    	    
    	    mPage1.setAnimation(anim);
    	    anim.startNow();
        	
    	    dir = (float) Math.random()*2.0f;
        	if(dir>1){
        		dir = 1;
        	}else{
        		dir = -1;
        	}
        	// The second page adds another 0 to 4 degrees with its own random sign, so it tilts 4
        	// to 12 degrees. Continuing the example, a random value of 0.25 makes it 7.
        	val += ((float) Math.random()*4.0f);
        	anim = new RotateAnimation(
    	            0f, val*dir, lp.width/2,lp.height/2);
        	anim.setDuration(0);
    	    anim.setFillAfter(true);
    	    
    	    mPage2.setAnimation(anim);
    	    anim.startNow();
        }
        // Added after the pages so it draws on top of them.
        addView(mHolder,lp);
        
        // The image fills the holder minus pad, so the holder background stays visible as a
        // border.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                lp.width-pad, lp.height-pad);
        imageView = new AssetImageView(context);
        imageView.setURLImageListener(this);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHolder.addView(imageView, fp);
        
        // Only FRAME and ALBUM cells get a title. For other types titleView stays null, so any
        // set… method that writes the title needs one of these two types.
        if(mType==GridCell.Type.FRAME||mType==GridCell.Type.ALBUM){
	        titleView = new TextView(context);
	        titleView.setId(101);
	        titleView.setTextColor(context.getResources().getColor(R.color.dark_blue_text));
	        titleView.setTextSize(14);
	        titleView.setSingleLine();
	        titleView.setEllipsize(TextUtils.TruncateAt.END);
	        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	        titleView.setPadding(0,0,0,0);
	        titleView.setTypeface(FontManager.Cabin_Medium);
	        titleView.setPadding(0, 0, 0, 0);
	        RelativeLayout.LayoutParams h = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
	                DeviceInfo.dip(18,getContext()));
	        final int dip = DeviceInfo.dip(6, context);
	        // textPadding is the gap between the holder and the title: 6 dip for both FRAME and
	        // ALBUM.
	        h.setMargins(dip, DeviceInfo.dip(textPadding, context), dip, 0);
	        h.addRule(RelativeLayout.BELOW,100);
	        h.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
	        h.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
	        h.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
	        addView(titleView, h);
        }
        // Created for every type but hidden until setChecked(true).
        checkBox = new ImageView(context);
        checkBox.setId(105);
        checkBox.setImageResource(R.drawable.selected_checkmark);
        checkBox.setVisibility(View.GONE);
        RelativeLayout.LayoutParams h = new RelativeLayout.LayoutParams(DeviceInfo.dip(33,getContext()), 
        		DeviceInfo.dip(32,getContext()));
        h.addRule(RelativeLayout.ALIGN_BOTTOM,100);
        h.addRule(RelativeLayout.ALIGN_RIGHT,100);
        addView(checkBox, h);
        
        // Only ALBUM cells get a description. It is stacked below the title through id 101, and
        // setAlbum writes to it.
        if(mType==GridCell.Type.ALBUM){
	        descriptionView = new TextView(context);
	        descriptionView.setId(102);
	        descriptionView.setTextColor(context.getResources().getColor(R.color.light_blue_text));
	        descriptionView.setTextSize(12);
	        descriptionView.setTypeface(FontManager.Cabin_Medium);
	        descriptionView.setPadding(0, 0, 0, 0);
	        descriptionView.setSingleLine();
	        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
	        descriptionView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	        descriptionView.setPadding(0, 0, 0, 0);
	        h = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
        			DeviceInfo.dip(22,getContext()));
	        h.addRule(RelativeLayout.BELOW,101);
	        h.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
	        h.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
	        h.addRule(RelativeLayout.CENTER_HORIZONTAL,1);
	        h.setMargins(0, 0, 0,  DeviceInfo.dip(3, context));
	        addView(descriptionView, h);
        }
        // Added to the holder last, so it draws centred above the image.
        mProgressBar = new ProgressBar(context);
        FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pp.gravity = Gravity.CENTER;
        mHolder.addView(mProgressBar,pp);
    }
    
    /**
     * Reuses the bar built in createUI. A new bar is created and added to the holder only if the
     * field is null.
     */
    public void showProgressBar(){
    	if(mProgressBar == null){
    		mProgressBar = new ProgressBar(getContext());
            FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pp.gravity = Gravity.CENTER;
            mHolder.addView(mProgressBar,pp);
    	}
    	mProgressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Needs an ALBUM cell, because it writes both the title and the description. The thumbnail
     * comes from one of three sources: the create-new-album placeholder, the first memory of a
     * local album, or the first memory of a remote album loaded by URL.
     */
    public void setAlbum(AlbumObject inAlbumObject){
    	titleView.setText(inAlbumObject.getAlbumName());
    	titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    	titleView.setTypeface(FontManager.Cabin_Medium);
    	descriptionView.setText(inAlbumObject.getDescrip());
    	descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
    	descriptionView.setTypeface(FontManager.Cabin_Medium);
    	
    	int desiredWidth = mWidth;
    	descriptionView.setVisibility(View.VISIBLE);
    	titleView.setVisibility(View.VISIBLE);
    	// A case-insensitive uid match with the manager's create_new_album shows the bundled
    	// album_new bitmap. Before that it resets the URL and asset the same way clearThumbnail
    	// does.
    	if(inAlbumObject.getUid().equalsIgnoreCase(MemoriesManager.getSharedInstance().create_new_album)){
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.album_new);
			mProgressBar.setVisibility(View.GONE);
			imageView.setURL(null);
			imageView.setAsset(null,0,0);
			imageView.setImageBitmap(b);
		}else{
			if(inAlbumObject.isLocal()){
				try {
					// Any failure here clears the image and hides the spinner. This includes an
					// empty memory list, a non-PhotoObject first entry or a null path.
					PhotoObject thumbPhotoObject = (PhotoObject)MemoriesManager.getSharedInstance().getMemoriesForAlbum(inAlbumObject,"1").get(0);
					// Local thumbnails are cropped to fill the holder. An http path goes through
					// loadURL with the spinner shown; any other path loads as an asset at the full
					// cell width, not the padded width.
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if(thumbPhotoObject.getImagePath().startsWith("http")){
						mProgressBar.setVisibility(View.VISIBLE);
			    		imageView.setProgressBar(mProgressBar);
						loadURL(thumbPhotoObject.getImagePath());
					}else{
						mProgressBar.setVisibility(View.GONE);
						imageView.setAsset(thumbPhotoObject,desiredWidth);
					}
				} catch (Throwable e) {
					clearThumbnail();
				}
			}else{
				try {
					// Remote albums always load their first memory by URL, whatever its path looks
					// like.
					PhotoObject thumbPhotoObject = (PhotoObject) inAlbumObject.getMemories().get(0);
					mProgressBar.setVisibility(View.VISIBLE);
		    		imageView.setProgressBar(mProgressBar);
					loadURL(thumbPhotoObject.getImagePath());
				} catch (Throwable e) {
					clearThumbnail();
				}
				
			}
		}
	}


	/**
	 * Hides the spinner and resets the URL, the asset and the drawable, leaving the image view
	 * blank.
	 */
	private void clearThumbnail(){
		mProgressBar.setVisibility(View.GONE);
		imageView.setURL(null);
		imageView.setAsset(null,0,0);
		imageView.setImageDrawable(null);
	}

	/**
	 * Unlike setAlbum, the asset width here excludes sizePadding. An http path goes to loadURL,
	 * which shows the spinner itself.
	 */
	public void setPhotoObject(PhotoObject photoObject) {
		imageView.setVisibility(View.VISIBLE);
		int mDesiredWidth = mWidth-DeviceInfo.dip(sizePadding, getContext());
		if(photoObject.getImagePath().startsWith("http")){
			loadURL(photoObject.getImagePath());
		}else{
			mProgressBar.setVisibility(View.GONE);
			imageView.setAsset(photoObject,mDesiredWidth);
		}
	}
	
	/**
	 * Chooses the setURL overload by type and screen density. The integer argument grows as
	 * density drops: 12, 8, 4 and 2 for ordinary cells; 6, 4 and 2 for SLIDESHOW_FULL; 3 and 2 for
	 * MEMORIE_FULL. Higher densities use the one-argument form. Each branch first shows the
	 * spinner and hands it to the image view.
	 */
	public void loadURL(String url){
		
		if(mType==Type.MEMORIE_FULL){
			mProgressBar.setVisibility(View.VISIBLE);
    		imageView.setProgressBar(mProgressBar);
			if(DeviceInfo.isMDPI(getContext())){
				imageView.setURL(url,3);
			}else if(DeviceInfo.isHDPI(getContext())){
				imageView.setURL(url,2);
			}else if(DeviceInfo.isXHDPI(getContext())){
				imageView.setURL(url);
			}else if(DeviceInfo.isXXHDPI(getContext())){
				imageView.setURL(url);
			}else{
				imageView.setURL(url);
			}
		}else if(mType==Type.SLIDESHOW_FULL){
			mProgressBar.setVisibility(View.VISIBLE);
    		imageView.setProgressBar(mProgressBar);
    		if(DeviceInfo.isMDPI(getContext())){
				imageView.setURL(url,6);
			}else if(DeviceInfo.isHDPI(getContext())){
				imageView.setURL(url,4);
			}else if(DeviceInfo.isXHDPI(getContext())){
				imageView.setURL(url,2);
			}else if(DeviceInfo.isXXHDPI(getContext())){
				imageView.setURL(url);
			}else{
				imageView.setURL(url);
			}
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
    		imageView.setProgressBar(mProgressBar);
			if(DeviceInfo.isMDPI(getContext())){
				imageView.setURL(url,12);
			}else if(DeviceInfo.isHDPI(getContext())){
				imageView.setURL(url,8);
			}else if(DeviceInfo.isXHDPI(getContext())){
				imageView.setURL(url,4);
			}else if(DeviceInfo.isXXHDPI(getContext())){
				imageView.setURL(url,2);
			}else{
				imageView.setURL(url);
			}
		}
	}

	/**
	 * Needs a FRAME or ALBUM cell for the title. The previous scene becomes the image background,
	 * so the frame asset draws over it. A uid of none shows only the transparent drawable, with
	 * the spinner hidden.
	 */
	public void setFrame(FrameObject inFrameObject,Bitmap inPreviousScene) {
		titleView.setText(inFrameObject.getName());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    	titleView.setTypeface(FontManager.Cabin_Medium);
		titleView.setVisibility(View.VISIBLE);
		
		if(inFrameObject.getUid().equalsIgnoreCase("none")){
			mProgressBar.setVisibility(View.GONE);
			imageView.setProgressBar(mProgressBar);
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
    		imageView.setProgressBar(mProgressBar);
		}
		
		try {
			// setBackground exists only from API 16 onwards. On older platforms the call throws,
			// and the deprecated setBackgroundDrawable is used instead.
			imageView.setBackground(new BitmapDrawable(getResources(), inPreviousScene));
		} catch (Throwable e) {
			imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), inPreviousScene));
		}
		imageView.setProgressBar(mProgressBar);
		
		if(inFrameObject.getUid().equalsIgnoreCase("none")){
			imageView.setImageResource(R.drawable.transparentColor);
		}else{
			imageView.setAsset(inFrameObject,mWidth);
		}
	}
	
	/**
	 * Touches only the image and the spinner, so it works for any cell type.
	 */
	public void setAccessory(AccessoryObject inAccessoryObject) {
		imageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		imageView.setProgressBar(mProgressBar);
		imageView.setAsset(inAccessoryObject, mWidth);
	}

	public void setFilter(FilterObject inFilterObject,Object inBitmap) {
		titleView.setText(inFilterObject.getName());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    	titleView.setTypeface(FontManager.Cabin_Medium);
		titleView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setProgressBar(mProgressBar);
		mProgressBar.setVisibility(View.VISIBLE);
				
		// Replaces any earlier image with the transparent drawable before the filter asset loads.
		imageView.setImageResource(R.drawable.transparentColor);
		imageView.setAsset(inFilterObject,mWidth);
	}

	/**
	 * Handles the background the same way as setFrame, but loads the asset even for a none uid; in
	 * that case only the spinner stays hidden.
	 */
	public void setPose(PoseObject inPoseObject,Bitmap inPreviousScene) {
        titleView.setText(inPoseObject.getName());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    	titleView.setTypeface(FontManager.Cabin_Medium);
        titleView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        if(inPoseObject.getUid().equalsIgnoreCase("none")){
			mProgressBar.setVisibility(View.GONE);
			imageView.setProgressBar(mProgressBar);
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
    		imageView.setProgressBar(mProgressBar);
		}
        try {
			imageView.setBackground(new BitmapDrawable(getResources(), inPreviousScene));
		} catch (Throwable e) {
			imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), inPreviousScene));
		}
		
        imageView.setAsset(inPoseObject,mWidth);
    }

    public void setTheme(ThemeObject itemToSet,Object userImage, Object extra) {
    	titleView.setText(itemToSet.getName());
    	titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
    	titleView.setTypeface(FontManager.Cabin_Medium);
		titleView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setProgressBar(mProgressBar);
		mProgressBar.setVisibility(View.VISIBLE);
		// extra is passed through to the three-argument setAsset.
		imageView.setAsset(itemToSet, mWidth,extra);
	}
    
    public void setSticker(StickerObject inStickerObject) {
		imageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		imageView.setProgressBar(mProgressBar);
		imageView.setAsset(inStickerObject, mWidth);
	}

	/**
	 * Deselecting restores the type's backgroundResource, so a MEMORIE_FULL cell keeps its
	 * transparent background after setChecked(false).
	 */
	public void setChecked(boolean inSelected) {
		if(inSelected){
			checkBox.setVisibility(View.VISIBLE);
			mHolder.setBackgroundResource(R.drawable.album_bg_selected);
		}else{
			checkBox.setVisibility(View.GONE);
			mHolder.setBackgroundResource(backgroundResource);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	}
}
