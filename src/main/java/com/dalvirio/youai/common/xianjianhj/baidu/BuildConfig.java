package com.dalvirio.youai.common.xianjianhj.baidu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
