package com.daltetra.garsanor;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
