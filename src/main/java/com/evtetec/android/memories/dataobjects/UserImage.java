/*
 * Asset type that Scene keeps in its image slot, which prepareForTheme leaves untouched.
 */
package com.evtetec.android.memories.dataobjects;

/**
 * The Class UserImage.
 */
public class UserImage extends AssetObject {
    public UserImage() {
        super();
    }
}
