package com.selvoro.engine.cocos2d;

public final class R {
    public static final class drawable {
        public static final int bugfixing=0x7f0200d4;
    }
}
