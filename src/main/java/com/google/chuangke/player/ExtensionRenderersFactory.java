package com.google.chuangke.player;

import android.content.Context;

/**
 * Renderer factory that differs from its parent only in setting c to 2.
 */
public final class ExtensionRenderersFactory extends com.google.android.exoplayer2.m_2 {

    public ExtensionRenderersFactory(Context context) {
        super(context);
        c = 2;
    }
}
