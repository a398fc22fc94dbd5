package com.fentezo.emotionchat;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
