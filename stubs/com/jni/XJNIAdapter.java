package com.jni;

/**
 * Stand-in for the adapter of the device's native library, which this machine lacks. No library
 * is loaded, so getDBkey fails with UnsatisfiedLinkError and CryptoUtil.getDbKey falls back to
 * its built-in key.
 */
public class XJNIAdapter {
    public static native String getDBkey();
}
