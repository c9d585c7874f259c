package com.google.chuangke.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader

import r2.HttpClientManager

import y.AppGlideModule

class GlideM : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Image loads are given an OkHttp loader backed by the shared client from
        // HttpClientManager.
        registry.append(OkHttpUrlLoader.Factory(HttpClientManager.getInstance().client))
    }
}
