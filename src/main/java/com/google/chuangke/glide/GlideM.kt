/*
 * Plugs into Glide's generated app module at startup, so that image requests given as a GlideUrl
 * are fetched through OkHttp. OkHttp uses the client held by RequestClient, so image loads and API
 * requests share one client.
 */
package com.google.chuangke.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream

import network.RequestClient

import com.bumptech.glide.module.AppGlideModule

@GlideModule
class GlideM : AppGlideModule() {
    /**
     * replace, unlike append, removes Glide's own GlideUrl-to-InputStream loaders, so this factory
     * is the only one used for that pair.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Image loads are given an OkHttp loader backed by the shared client from
        // RequestClient.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(RequestClient.getInstance().client))
    }
}
