package com.evtetec.android.memories.dataobjects;

import com.lorretor.android.datahandler.SerializableDO;

import org.json.JSONObject;

/**
 * The Class PhotoObject.
 */
public class PhotoObject extends SerializableDO implements Cloneable {

    /**
     * Builds a new object field by field instead of calling super.clone. Strings are copied with
     * new String, and the scene is deep-copied through Scene.clone. Null fields stay null, even
     * where a getter would report "".
     */
    @Override
    public PhotoObject clone() {

        PhotoObject lObject = new PhotoObject();

        if (uid != null) {
            lObject.setUid(new String(uid));
        }

        if (serverUID != null) {
            lObject.setServerUID(new String(serverUID));
        }

        if (serverURL != null) {
            lObject.setServerURL(new String(serverURL));
        }

        if (short_image_url != null) {
            lObject.setShortImageUrl(new String(short_image_url));
        }

        if (date != null) {
            lObject.setCreatedDate(new String(date));
        }

        if (image_url != null) {
            lObject.setImagePath(new String(image_url));
        }

        if (thumb_image_url != null) {
            lObject.setThumb(new String(thumb_image_url));
        }

        if (caption != null) {
            lObject.setCaption(new String(caption));
        }

        // Primitives are copied unconditionally.
        lObject.setStatus(status);
        lObject.setDay(isDay);

        if (mScene != null) {
            lObject.setScene(mScene.clone());
        }

        return lObject;
    }

    /** The image caption. */
    String caption;

    /** The day of the photo. */
    int isDay;

    /** The uid. */
    String uid;

    /** The created date. */
    String date;

    /** The photo path for every photo. */
    String image_url;

    /** The photo thumb path. */
    String thumb_image_url;

    /** The short image url. */
    String short_image_url;

    /** The photo status. */
    int status = 0;

    /** The created scene. */
    Scene mScene = null;

    String serverUID;

    String serverURL;

    /**
     * Gets the day.
     *
     * @return the day
     */
    public int getDay() {
        return isDay;
    }

    /**
     * Sets the day.
     *
     * @param mIsDaytime
     *            the new day
     */
    public void setDay(int mIsDaytime) {
        this.isDay = mIsDaytime;
    }

    /**
     * Gets the scene.
     *
     * @return the scene
     */
    public Scene getScene() {
        return mScene;
    }

    /**
     * Instantiates a new photo object.
     */
    public PhotoObject() {
        super();
    }

    /**
     * Instantiates a new photo object.
     *
     * @param aJsonObject
     *            the a json object
     */
    public PhotoObject(JSONObject aJsonObject) {
        super(aJsonObject);

        // If the superclass parsing already filled image_url, only serverURL mirrors it. Otherwise
        // the "url" key fills the image, thumb and server URL with the same value.
        if (image_url == null) {

            // A missing "url" key is swallowed, which leaves all three URLs null.
            try {
                image_url = aJsonObject.getString("url");
                thumb_image_url = image_url;
                serverURL = image_url;
            } catch (Throwable e) {
            }
        } else {
            serverURL = image_url;
        }

    }

    /**
     * Gets the photo status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the photo status.
     *
     * @param mStatus
     *            the new status
     */
    public void setStatus(int mStatus) {
        this.status = mStatus;
    }

    /**
     * Sets the scene.
     *
     * @param mScene
     *            the new scene
     */
    public void setScene(Scene mScene) {
        this.mScene = mScene;
    }

    /**
     * Gets the caption.
     *
     * @return the caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Sets the caption.
     *
     * @param mCaption
     *            the new caption
     */
    public void setCaption(String mCaption) {
        this.caption = mCaption;
    }

    /**
     * Gets the uid.
     *
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the uid.
     *
     * @param uid
     *            the new uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Gets the created date.
     *
     * @return the created date
     */
    public String getCreatedDate() {
        return date;
    }

    /**
     * Sets the created date.
     *
     * @param createdDate
     *            the new created date
     */
    public void setCreatedDate(String createdDate) {
        this.date = createdDate;
    }

    /**
     * Gets the image path.
     *
     * @return the image path
     */
    public String getImagePath() {
        return image_url;
    }

    /**
     * Sets the image path.
     *
     * @param mflattenImage
     *            the flatten image
     */
    public void setImagePath(String mflattenImage) {
        this.image_url = mflattenImage;
    }

    /**
     * Gets the thumb url.
     *
     * @return the image path
     */
    public String getThumb() {
        return thumb_image_url;
    }

    /**
     * Sets the thumb url.
     *
     * @param mflattenImage
     *            the flatten image
     */

    public void setThumb(String mflattenImage) {
        this.thumb_image_url = mflattenImage;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */

    @Override
    public boolean equals(Object o) {

        // Throws NullPointerException when o is null. A subclass instance never compares equal,
        // because the class must match exactly.
        if (o.getClass() != PhotoObject.class)
            return false;

        // Objects without a uid compare equal only to themselves.
        if (((PhotoObject) o).getUid() == null && this.getUid() == null) {
            return this == o;
        }

        if (((PhotoObject) o).getUid() != null && this.getUid() != null) {
            return this.getUid().equals(((PhotoObject) o).getUid());
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {

        // This follows equals: with a uid, the hash is the uid's hash. Without one it falls back
        // to the superclass hash, and such objects are equal only to themselves.
        if (getUid() == null) {
            return super.hashCode();
        }
        return getUid().hashCode();
    }

    /**
     * Returns "" rather than null when unset. The short image URL and server URL getters below do
     * the same.
     */
    public String getServerUID() {
        if (serverUID == null) {
            return "";
        }
        return serverUID;
    }

    public void setServerUID(String serverUID) {
        this.serverUID = serverUID;
    }

    public String getShortImageUrl() {
        if (short_image_url == null) {
            return "";
        }
        return short_image_url;
    }

    public void setShortImageUrl(String short_image_url) {
        this.short_image_url = short_image_url;
    }

    public String getServerURL() {
        if (serverURL == null) {
            return "";
        }
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

}
