package com.belrovia.client.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
