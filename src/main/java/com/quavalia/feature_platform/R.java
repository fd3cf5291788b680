package com.quavalia.feature_platform;

public final class R {
    private R() {}
}
