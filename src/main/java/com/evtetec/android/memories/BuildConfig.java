package com.evtetec.android.memories;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
