package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide that hands out {@link ImageRequestManager}s (their factory is set by
 * com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        // The cast holds only while GeneratedAppGlideModuleImpl's factory builds every
        // RequestManager.
        return (ImageRequestManager) Glide.with(context);
    }
}
