/*
 * Extends the image library's request manager so that builders from as(), and from every method
 * the base routes through it, are TypedRequestBuilder instances. as() is the one place builders
 * are created here. The asX, download and load overrides call the base method and cast its result,
 * which works because the base builds through as(). The option setters cast back to
 * ImageRequestManager so chained calls keep this type. Options stored through setRequestOptions
 * are built on ImageOptions.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link TypedRequestBuilder} instances.
 */
public class ImageRequestManager extends com.bumptech.glide.RequestManager {

    public ImageRequestManager(@NonNull com.bumptech.glide.Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Plain options are wrapped in ImageOptions before they are applied.
    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already ImageOptions go straight to the base. Any other RequestOptions
        // is applied onto a new ImageOptions first, and the result of that apply call is passed on
        // instead of the original object.
        if (requestOptions instanceof ImageOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageOptions().apply(requestOptions));
        }
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The cast holds as long as the base method returns the manager it was called on. That
        // lets calls like manager.applyDefaultRequestOptions(a).load(x) keep the
        // ImageRequestManager type.
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public ImageRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The listener is typed on Object, so one default listener can observe requests of every
        // resource type this manager starts.
        return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> TypedRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // This creates the builder directly instead of calling super, so every typed builder,
        // including those from asBitmap, asDrawable, asGif, asFile and the load overloads, is a
        // TypedRequestBuilder. Their casts rely on the base class routing through this method.
        // The base class's glide and context fields are passed to the constructor.
        return (new TypedRequestBuilder<ResourceType>(glide, this, resourceClass, context));
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull RequestOptions newRequestOptions) {
        // Replaces the default options, while applyDefaultRequestOptions layers new ones onto
        // those already held. Pick the method by which of these you need.
        return (ImageRequestManager) super.setDefaultRequestOptions(newRequestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The base method is expected to call as(Bitmap.class). The cast holds because as() above
        // always returns a TypedRequestBuilder.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> asDrawable() {
        // Same pattern as asBitmap. The cast is valid only because the base builds this builder
        // through the as() override above.
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<File> asFile() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        // GIF output uses the library's own GifDrawable type, so this builder's TranscodeType is
        // GifDrawable rather than Drawable.
        return (TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<File> download(@Nullable Object model) {
        // The output is a File whatever the model's type. A null model is passed to the base
        // unchanged.
        return (TypedRequestBuilder<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<File> downloadOnly() {
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload starts from the base's Drawable builder, so the result is typed
        // Drawable whatever the model is. For Bitmap output, call asBitmap() first and then load
        // on that builder.
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable Object model) {
        // Overload resolution picks a load at compile time. So a String held in an Object variable
        // lands here, not in load(String).
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public TypedRequestBuilder<Drawable> load(@Nullable URL url) {
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<Drawable> load(@Nullable byte[] model) {
        // The byte array is handed to the base as the model without being copied here.
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

}
