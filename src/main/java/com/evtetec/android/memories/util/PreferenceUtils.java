/*
 * Key strings, each equal to its own constant name, for user setting toggles and a stored access
 * token with its expiry, so every reader and writer uses the same key.
 */
package com.evtetec.android.memories.util;

public class PreferenceUtils {
    public static final String auto_save_setting = "auto_save_setting";
    public static final String sync_setting = "sync_setting";
    public static final String photo_privacy_setting = "photo_privacy_setting";
    public static final String automatic_album_creation_setting = "automatic_album_creation_setting";
    
    public static final String access_token = "access_token";
    public static final String access_expires = "access_expires";
}
