package com.pribetro.wizzup;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
