package com.google.chuangke.player;

import android.content.Context;

/**
 * Renderer factory that differs from its parent only in preferring extension renderers.
 */
public final class ExtensionRenderersFactory extends com.google.android.exoplayer2.DefaultRenderersFactory {

    public ExtensionRenderersFactory(Context context) {
        super(context);
        setExtensionRendererMode(EXTENSION_RENDERER_MODE_PREFER);
    }
}
