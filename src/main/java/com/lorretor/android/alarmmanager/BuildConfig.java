package com.lorretor.android.alarmmanager;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
