package com.lannoto.util;

/**
 * Splash display mode handed to LannoToSplash; it is passed on but not stored.
 */
public enum LannoToSplashMode {
}
