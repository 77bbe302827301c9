package com.lantezo.bbwclassic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
