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

import j3.l_2;
import j3.q_2;

import java.io.File;
import java.net.URL;

import m3.h_2;
import m3.i_2;

/**
 * Request manager that hands out {@link TypedRequestBuilder} instances.
 */
public class ImageRequestManager extends com.bumptech.glide.RequestManager {

    public ImageRequestManager(@m0_2 com.bumptech.glide.Glide glide, @m0_2 l_2 lifecycle, @m0_2 q_2 requestTracker, @m0_2 Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    // Plain options are wrapped in ImageOptions before they are applied.
    @Override
    public void X(@m0_2 i_2 requestOptions) {
        // Options already of type ImageOptions are applied as they are. Any other options are
        // copied into a fresh ImageOptions first, so what is stored is always an ImageOptions.
        // This lets the subclass's option methods be chained from the defaults later. Wrapping an
        // ImageOptions again would only add a needless copy.
        if (requestOptions instanceof ImageOptions) {
            super.X(requestOptions);
        } else {
            super.X(new ImageOptions().o(requestOptions));
        }
    }

    @Override
    @m0_2
    public synchronized ImageRequestManager c(@m0_2 i_2 requestOptions) {
        // This is synchronized to match the base method, which changes the shared default options.
        return (ImageRequestManager) super.c(requestOptions);
    }

    @Override
    @m0_2
    public ImageRequestManager b(h_2<Object> requestListener) {
        return (ImageRequestManager) super.b(requestListener);
    }

    @Override
    @j_2
    @m0_2
    public <ResourceType> TypedRequestBuilder<ResourceType> t(@m0_2 Class<ResourceType> resourceClass) {
        // This creates the builder directly instead of calling super, so every typed builder,
        // including those from u, v, w and the load overloads, is a TypedRequestBuilder. Their
        // casts rely on the base class routing through this method. a and b are passed as the
        // glide and context arguments of the constructor.
        return (new TypedRequestBuilder<ResourceType>(a, this, resourceClass, b));
    }

    @Override
    @m0_2
    public synchronized ImageRequestManager V(@m0_2 i_2 newRequestOptions) {
        // Also synchronized: it swaps the default options for requests made afterwards.
        return (ImageRequestManager) super.V(newRequestOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Bitmap> u() {
        // The base method is expected to call t(Bitmap.class). The cast holds because t() above
        // always returns a TypedRequestBuilder.
        return (TypedRequestBuilder<Bitmap>) super.u();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> v() {
        return (TypedRequestBuilder<Drawable>) super.v();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> w() {
        return (TypedRequestBuilder<File>) super.w();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<h3.c_2> x() {
        return (TypedRequestBuilder<h3.c_2>) super.x();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> A(@o0_2 Object model) {
        return (TypedRequestBuilder<File>) super.A(model);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> B() {
        return (TypedRequestBuilder<File>) super.B();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> m(@o0_2 Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.m(bitmap);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> l(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.l(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> f(@o0_2 Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.f(uri);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> k(@o0_2 File file) {
        return (TypedRequestBuilder<Drawable>) super.k(file);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> p(@o0_2 @s0_2 @u_2 Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.p(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> n(@o0_2 Object model) {
        return (TypedRequestBuilder<Drawable>) super.n(model);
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
    public TypedRequestBuilder<Drawable> e(@o0_2 URL url) {
        return (TypedRequestBuilder<Drawable>) super.e(url);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<Drawable> j(@o0_2 byte[] model) {
        return (TypedRequestBuilder<Drawable>) super.j(model);
    }

}
