package app.image;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of the app's own type; {@link ImageRequestManager} stores its options as these.
 */
public final class ImageOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public ImageOptions apply(@NonNull BaseRequestOptions<?> options) {
        // The result is this object or its clone, both ImageOptions, so the cast holds.
        return (ImageOptions) super.apply(options);
    }

    @Override
    @CheckResult
    public ImageOptions clone() {
        // Object.clone keeps the runtime class, so this cast cannot fail.
        return (ImageOptions) super.clone();
    }
}
