package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.image.ImageRequestManager;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module, in the form Glide's annotation processor writes it: Glide loads this
 * class by name and builds every RequestManager through its factory, so that
 * {@link app.image.GlideApp#with} gets {@link ImageRequestManager}s.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Glide creates this class by reflection with a Context, so it keeps this public constructor
     * signature.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager becomes an ImageRequestManager, which GlideApp.with casts to.
        return (glide, lifecycle, treeNode, context) -> new ImageRequestManager(glide, lifecycle, treeNode, context);
    }
}
