/*
 * Holds one composed photo: a user image, a single theme, pose, frame and filter, and ordered
 * lists of stickers and accessories. addAsset and removeAsset dispatch on the asset's runtime
 * type. Adding a theme first wipes every decoration but keeps the image. clone builds a new Scene
 * from per-part copies.
 */
package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.SerializableDO;

import java.util.LinkedList;

public class Scene extends SerializableDO implements Cloneable{

	public static final String INTENT_KEY = "SCENE";

	private static final long serialVersionUID = 447298179831472L;

	protected UserImage mImage;
	protected ThemeObject mTheme;
	protected PoseObject mPose;
	protected FrameObject mFrame;
	protected FilterObject mFilter;

	/**
	 * Null until addAsset stores the first item of that kind. Getters may return null, and
	 * sendBack moves an entry to index 0.
	 */
	protected LinkedList<StickerObject> mStickers;
	protected LinkedList<AccessoryObject> mAccessories;	
	
	@Override
	public Scene clone() {
		Scene lScene = new Scene();
		// Each part is copied in its own try, so a missing part (null field) or a failed clone
		// leaves only that part unset in the copy.
		try {
			lScene.setImage((UserImage)mImage.clone());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			lScene.mTheme = (ThemeObject) mTheme.clone();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			lScene.addAsset((PoseObject)mPose.clone());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			lScene.addAsset((FrameObject)mFrame.clone());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			lScene.addAsset((FilterObject)mFilter.clone());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (mStickers != null) {
			for (StickerObject lAsset : mStickers) {

				try {
					lScene.addAsset((StickerObject) lAsset.clone());
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}

		if (mAccessories != null) {
			for (AccessoryObject lAsset : mAccessories) {

				try {
					lScene.addAsset((AccessoryObject) lAsset.clone());
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}

		return lScene;
	}

	/**
	 * Matches by getId rather than equals and returns -1 when the list is null or has no match.
	 * For example, ids [4,7,9] searched for 7 give 1.
	 */
	private int indexOf(LinkedList<?> aList, AssetObject aObject) {
		int lIndex = -1;
		long lId = aObject.getId();
		if (aList != null) {
			for (int i = 0; i < aList.size(); i++) {
				AssetObject lCurObject = (AssetObject) aList.get(i);
				if (lId == lCurObject.getId()) {
					lIndex = i;
					break;
				}
			}
		}

		return lIndex;
	}

	public void sendBack(AssetObject aObject) {

		if (aObject instanceof AccessoryObject) {
			int lIndex = indexOf(mAccessories, aObject);

			// Moves the matched entry to the front and inserts the passed object itself. For
			// example, [A,B,C] with C gives index 2 and then [C,A,B]. An entry already at 0 is
			// left in place.
			if (lIndex != 0) {
				mAccessories.remove(lIndex);
				mAccessories.add(0, (AccessoryObject) aObject);
			}

		} else if (aObject instanceof StickerObject) {
			int lIndex = indexOf(mStickers, aObject);

			if (lIndex != 0) {
				mStickers.remove(lIndex);
				mStickers.add(0, (StickerObject) aObject);
			}
		}

	}

	public void clearAll() {
		// prepareForTheme keeps the user image, so clearAll drops it separately.
		prepareForTheme();

		mImage = null;
	}

	public void prepareForTheme() {

		mFilter = null;
		mFrame = null;
		mPose = null;
		mTheme = null;

		// Lists are emptied rather than set to null, so a list already returned by getStickers or
		// getAccessories is emptied too.
		if (mStickers != null) {
			mStickers.clear();
		}

		if (mAccessories != null) {
			mAccessories.clear();
		}

	}

	public boolean hasTheme() {
		return mTheme != null;

	}
	
	public boolean hasPose(){
		return (mPose!=null);
	}
	
	public boolean hasADecoration() {

		// A pose whose uid is "none" and a frame whose file path is "none" count as no decoration.
		// Any stored filter counts.
		boolean lHasADecoration = (mTheme != null)
				|| (mPose != null && !mPose.getUid().equalsIgnoreCase("none"))
				|| (mFrame != null && !mFrame.getFilePath().equalsIgnoreCase("none"))
				|| (mFilter != null)
				|| (mStickers != null && mStickers.size() > 0)
				|| (mAccessories != null && mAccessories.size() > 0);

		return lHasADecoration;
	}

	public void removeUserImage() {
		mImage = null;
	}

	/**
	 * The first matching instanceof branch wins. Stickers and accessories are appended; the other
	 * kinds replace the single stored value.
	 */
	public void addAsset(AssetObject aObject) {
		if (aObject instanceof UserImage) {
			mImage = (UserImage) aObject;
		} else if (aObject instanceof AccessoryObject) {

			if (mAccessories == null) {
				mAccessories = new LinkedList<AccessoryObject>();

			}

			mAccessories.add((AccessoryObject) aObject);

		} else if (aObject instanceof StickerObject) {

			if (mStickers == null) {
				mStickers = new LinkedList<StickerObject>();
			}

			mStickers.add((StickerObject) aObject);

		}

		else if (aObject instanceof FrameObject) {
			mFrame = (FrameObject) aObject;
		} else if (aObject instanceof PoseObject) {
			mPose = (PoseObject) aObject;
		} else if (aObject instanceof FilterObject) {
			mFilter = (FilterObject) aObject;
		}

		else if (aObject instanceof ThemeObject) {
			// Clearing first makes a theme replace all earlier decorations rather than mix with
			// them.
			prepareForTheme();
			mTheme = (ThemeObject) aObject;
		}
	}

	public void removeAsset(AssetObject aObject) {
		if (aObject instanceof UserImage) {
			mImage = null;
		} else if (aObject instanceof AccessoryObject) {

			if (mAccessories != null) {
				// LinkedList.remove uses equals, unlike indexOf, which matches by id.
				mAccessories.remove(aObject);
			}
		} else if (aObject instanceof StickerObject) {

			if (mStickers != null) {
				mStickers.remove(aObject);
			}

		}

		else if (aObject instanceof FrameObject) {
			// Single slots are cleared whatever instance is passed in.
			mFrame = null;
		} else if (aObject instanceof PoseObject) {
			mPose = null;
		} else if (aObject instanceof FilterObject) {
			mFilter = null;
		}

		else if (aObject instanceof ThemeObject) {
			mTheme = null;
		}

	}

	public void setImage(UserImage inImage) {
		mImage = inImage;
	}

	public FilterObject getFilter() {
		// With no filter set, each call returns a new placeholder with uid "none". It is not
		// stored, so changing it leaves the scene unchanged and hasADecoration still sees no
		// filter.
		if (mFilter == null) {
			FilterObject lNullFilter = new FilterObject();
			lNullFilter.setUid("none");
			lNullFilter.setDevice("Android");
			lNullFilter.setName("None");
			lNullFilter.setPublished(1);
			lNullFilter.setFilePath("none");
			return lNullFilter;
		}

		return mFilter;
	}

	public FrameObject getFrame() {
		return mFrame;
	}

	public UserImage getUserImage() {
		return mImage;
	}

	public ThemeObject getTheme() {
		return mTheme;
	}

	public PoseObject getPose() {
		return mPose;
	}

	public LinkedList<StickerObject> getStickers() {
		return mStickers;
	}

	public LinkedList<AccessoryObject> getAccessories() {
		return mAccessories;
	}

	public interface Bindable {
		void setBinder(AssetObject aAsset);

		void bind();

		AssetObject getBinder();

		AssetObject getDetachedBinder();
	}
}
