package com.dravilix.testapp;

/** The calling app's BuildConfig, which the app-ID check reads; not the library's. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.dravilix.testapp";
}
