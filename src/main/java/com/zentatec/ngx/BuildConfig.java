package com.zentatec.ngx;

public final class BuildConfig {
}
