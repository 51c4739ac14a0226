package com.galrovio.main;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
