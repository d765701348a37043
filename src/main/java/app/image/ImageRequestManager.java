package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.j_2;
import c.m0_2;
import c.o0_2;
import c.s0_2;
import c.u_2;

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

    public ImageRequestManager(@m0_2 com.bumptech.glide.Glide glide, @m0_2 Lifecycle lifecycle, @m0_2 RequestManagerTreeNode requestTracker, @m0_2 Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    // Plain options are wrapped in ImageOptions before they are applied.
    @Override
    public void setRequestOptions(@m0_2 RequestOptions requestOptions) {
        // Options already of type ImageOptions are applied as they are. Any other options are
        // copied into a fresh ImageOptions first, so what is stored is always an ImageOptions.
        // This lets the subclass's option methods be chained from the defaults later. Wrapping an
        // ImageOptions again would only add a needless copy.
        if (requestOptions instanceof ImageOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ImageOptions().apply(requestOptions));
        }
    }

    @Override
    @m0_2
    public synchronized ImageRequestManager applyDefaultRequestOptions(@m0_2 RequestOptions requestOptions) {
        // This is synchronized to match the base method, which changes the shared default options.
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @m0_2
    public ImageRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @j_2
    @m0_2
    public <ResourceType> TypedRequestBuilder<ResourceType> as(@m0_2 Class<ResourceType> resourceClass) {
        // This creates the builder directly instead of calling super, so every typed builder,
        // including those from u, v, w and the load overloads, is a TypedRequestBuilder. Their
        // casts rely on the base class routing through this method. a and b are passed as the
        // glide and context arguments of the constructor.
        return (new TypedRequestBuilder<ResourceType>(glide, this, resourceClass, context));
    }

    @Override
    @m0_2
    public synchronized ImageRequestManager setDefaultRequestOptions(@m0_2 RequestOptions newRequestOptions) {
        // Also synchronized: it swaps the default options for requests made afterwards.
        return (ImageRequestManager) super.setDefaultRequestOptions(newRequestOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The base method is expected to call t(Bitmap.class). The cast holds because t() above
        // always returns a TypedRequestBuilder.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> asFile() {
        return (TypedRequestBuilder<File>) super.asFile();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (TypedRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> download(@o0_2 Object model) {
        return (TypedRequestBuilder<File>) super.download(model);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> downloadOnly() {
        return (TypedRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 @s0_2 @u_2 Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 Object model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @Deprecated
    @j_2
    public TypedRequestBuilder<Drawable> load(@o0_2 URL url) {
        return (TypedRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> load(@o0_2 byte[] model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

}
