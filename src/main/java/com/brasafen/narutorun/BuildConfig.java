package com.brasafen.narutorun;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
