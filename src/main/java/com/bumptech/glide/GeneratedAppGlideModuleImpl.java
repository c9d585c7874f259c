/*
 * Forwards each of Glide's setup callbacks unchanged to one GlideM created along with this object,
 * so the options, the components and the manifest choice all come from GlideM.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.chuangke.glide.GlideM;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's @GlideModule GlideM: Glide looks this
 * class up by name and hands it its options and components.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideM appGlideModule;

    /**
     * The Context is unused, but the constructor needs it because Glide instantiates this class
     * reflectively with a Context argument.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideM();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no library GlideModule from registration.
        return Collections.emptySet();
    }
}
