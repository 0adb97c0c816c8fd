package com.obdaro.android.mln;

/**
 * What the Android Gradle plugin would generate for this build.
 */
public final class BuildConfig {
    public static final boolean TEST_MODE = false;
}
