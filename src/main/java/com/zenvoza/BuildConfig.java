package com.zenvoza;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
