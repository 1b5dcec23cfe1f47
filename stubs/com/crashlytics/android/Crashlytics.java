/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry here serves:
 * only what CoreApp uses. It reports nothing.
 */
package com.crashlytics.android;

/**
 * The crash-reporting kit handed to Fabric.with; does nothing.
 */
public class Crashlytics {
}
