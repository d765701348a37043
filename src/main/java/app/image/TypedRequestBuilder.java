package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.e0_2;
import c.j_2;
import c.m0_2;
import c.o0_2;
import c.s0_2;
import c.u_2;
import c.v_2;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;

import d3.p_2;

import java.io.File;
import java.net.URL;
import java.util.List;

import t2.h_2;
import t2.m_2;

/**
 * Request builder whose chained calls return this type instead of the base builder.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The manager's t() method uses this constructor for every typed builder it hands out.
     */
    public TypedRequestBuilder(@m0_2 com.bumptech.glide.Glide glide, @m0_2 com.bumptech.glide.RequestManager requestManager, @m0_2 Class<TranscodeType> transcodeClass, @m0_2 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the state of another builder into a new one with a different transcode class. k1 uses
     * this to switch a builder to File output.
     */
    public TypedRequestBuilder(@m0_2 Class<TranscodeType> transcodeClass, @m0_2 RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> u0() {
        // Each override keeps the base behaviour and only narrows the return type, so chained
        // calls stay on this type. The cast holds only while the base method returns this instance
        // or a copy made through clone(). If a base method ever built a plain RequestBuilder, this
        // cast would throw ClassCastException.
        return (TypedRequestBuilder<TranscodeType>)super.u0();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> v0() {
        return (TypedRequestBuilder<TranscodeType>) super.v0();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> w0() {
        return (TypedRequestBuilder<TranscodeType>) super.w0();
    }

    @Override
    @j_2
    @m0_2
    public <Y> TypedRequestBuilder<TranscodeType> z0(@m0_2 Class<Y> resourceClass, @m0_2 m_2<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.z0(resourceClass, transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> A0(@m0_2 m_2<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.A0(transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> B0(int translateXPx) {
        return (TypedRequestBuilder<TranscodeType>) super.B0(translateXPx);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> C0(int translateXPx, int translateYPx) {
        return (TypedRequestBuilder<TranscodeType>) super.C0(translateXPx, translateYPx);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> D0(@u_2 int imageLoadingId) {
        return (TypedRequestBuilder<TranscodeType>) super.D0(imageLoadingId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> E0(@o0_2 Drawable imageLoadingDrawable) {
        return (TypedRequestBuilder<TranscodeType>) super.E0(imageLoadingDrawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> F0(@m0_2 com.bumptech.glide.Priority priority) {
        return (TypedRequestBuilder<TranscodeType>) super.F0(priority);
    }

    @Override
    @j_2
    @m0_2
    public <Y> TypedRequestBuilder<TranscodeType> K0(@m0_2 h_2<Y> option, @m0_2 Y value) {
        return (TypedRequestBuilder<TranscodeType>) super.K0(option, value);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> L0(@m0_2 t2.f_2 key) {
        return (TypedRequestBuilder<TranscodeType>) super.L0(key);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> M0(@v_2(from = 0.0, to = 1.0)  float sizeMultiplier) {
        // The range annotation limits sizeMultiplier to 0.0 through 1.0, a fraction of the target
        // size. The value is passed on unchecked here.
        return (TypedRequestBuilder<TranscodeType>) super.M0(sizeMultiplier);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> N0(boolean skipMemoryCache) {
        return (TypedRequestBuilder<TranscodeType>) super.N0(skipMemoryCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> Z0(@o0_2 m3.h_2<TranscodeType> targetListener) {
        return (TypedRequestBuilder<TranscodeType>) super.Z0(targetListener);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> O0(@o0_2 Resources.Theme theme) {
        return (TypedRequestBuilder<TranscodeType>) super.O0(theme);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> o(@m0_2 m3.a_2<?> requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.o(requestOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> J1(float thumbSizeMultiplier) {
        // The thumbnail multiplier is passed on as is. Unlike M0, no range annotation is declared
        // on this parameter.
        return (TypedRequestBuilder<TranscodeType>) super.J1(thumbSizeMultiplier);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> q() {
        // This override and r0, i1 carry no @j_2 annotation, unlike their siblings.
        return (TypedRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> K1(@o0_2 RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder<TranscodeType>) super.K1(thumbnailRequest);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> r() {
        return (TypedRequestBuilder<TranscodeType>) super.r();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> L1(@o0_2 List<RequestBuilder<TranscodeType>> thumbnailRequests) {
        return (TypedRequestBuilder<TranscodeType>) super.L1(thumbnailRequests);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> t() {
        return (TypedRequestBuilder<TranscodeType>) super.t();
    }

    @Override
    @SafeVarargs
    @j_2
    @m0_2
    public final TypedRequestBuilder<TranscodeType> M1(@o0_2 RequestBuilder<TranscodeType>... thumbnailRequests) {
        // Marked final because @SafeVarargs on an instance method needs it to be final or private.
        // Subclasses therefore cannot override this one.
        return (TypedRequestBuilder<TranscodeType>) super.M1(thumbnailRequests);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> u() {
        return (TypedRequestBuilder<TranscodeType>) super.u();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> P0(@e0_2(from = 0L) int timeoutMs) {
        // The annotation asks for a non-negative timeout in milliseconds; no check is made here.
        return (TypedRequestBuilder<TranscodeType>) super.P0(timeoutMs);
    }

    @Override
    @j_2
    public TypedRequestBuilder<TranscodeType> clone() {
        // The clone is cast to this subclass. That cast relies on super.clone() keeping the
        // runtime class, which Object.clone does. Overrides that return a modified copy depend on
        // it too.
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @j_2
    @m0_2
    public <Y> TypedRequestBuilder<TranscodeType> R0(@m0_2 Class<Y> resourceClass, @m0_2 m_2<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.R0(resourceClass, transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> w(@m0_2 Class<?> resourceClass) {
        return (TypedRequestBuilder<TranscodeType>) super.w(resourceClass);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> T0(@m0_2 m_2<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.T0(transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> x() {
        return (TypedRequestBuilder<TranscodeType>) super.x();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> V0(@m0_2 m_2<Bitmap>... transformations) {
        // This array of transformations is passed straight to the base method. Order follows the
        // array order.
        return (TypedRequestBuilder<TranscodeType>) super.V0(transformations);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> y(@m0_2 v2.j_2 diskCacheStrategy) {
        return (TypedRequestBuilder<TranscodeType>) super.y(diskCacheStrategy);
    }

    @Override
    @Deprecated
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> W0(@m0_2 m_2<Bitmap>... transformations) {
        // This override stays deprecated to match the base method; V0 takes the same arguments.
        return (TypedRequestBuilder<TranscodeType>) super.W0(transformations);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> z() {
        return (TypedRequestBuilder<TranscodeType>) super.z();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> N1(@m0_2 TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.N1(transitionOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> A() {
        return (TypedRequestBuilder<TranscodeType>) super.A();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> X0(boolean memoryCache) {
        return (TypedRequestBuilder<TranscodeType>) super.X0(memoryCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> B(@m0_2 p_2 strategy) {
        return (TypedRequestBuilder<TranscodeType>) super.B(strategy);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> Y0(boolean onlyRetrieveFromCache) {
        return (TypedRequestBuilder<TranscodeType>) super.Y0(onlyRetrieveFromCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> C(@m0_2 Bitmap.CompressFormat format) {
        return (TypedRequestBuilder<TranscodeType>) super.C(format);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> D(@e0_2(from = 0L, to = 100L) int quality) {
        // Quality is declared as 0 to 100 by the annotation and is forwarded without clamping.
        return (TypedRequestBuilder<TranscodeType>) super.D(quality);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> E(@u_2 int errorId) {
        return (TypedRequestBuilder<TranscodeType>) super.E(errorId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> F(@o0_2 Drawable errorPlaceholder) {
        return (TypedRequestBuilder<TranscodeType>) super.F(errorPlaceholder);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> i1(@o0_2 RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder<TranscodeType>) super.i1(thumbnailRequest);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> j1(Object thumbnail) {
        return (TypedRequestBuilder<TranscodeType>) super.j1(thumbnail);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> G(@u_2 int resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.G(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> H(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.H(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> I() {
        return (TypedRequestBuilder<TranscodeType>) super.I();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> J(@m0_2 t2.b_2 format) {
        return (TypedRequestBuilder<TranscodeType>) super.J(format);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> K(@e0_2(from = 0L) long frameTimeMicros) {
        // The frame time is in microseconds and declared non-negative.
        return (TypedRequestBuilder<TranscodeType>) super.K(frameTimeMicros);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> k1() {
        // Builds a new File-typed builder that copies this builder's state, then applies the base
        // class's A0 options on top. Unlike the other overrides, this one does not cast super's
        // result. So the returned builder is always a TypedRequestBuilder even if the base class
        // would build a plain one.
        return (new TypedRequestBuilder<File>(File.class, this)).o(RequestBuilder.A0);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> t1(@o0_2 m3.h_2<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.t1(requestListener);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> m(@o0_2 Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>) super.m(bitmap);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> l(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.l(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> f(@o0_2 Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.f(uri);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> k(@o0_2 File file) {
        return (TypedRequestBuilder<TranscodeType>) super.k(file);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> p(@o0_2 @s0_2 @u_2 Integer resourceId) {
        // The resource id is a nullable boxed Integer, so null can reach the base method. An int
        // would have been unboxed before the call.
        return (TypedRequestBuilder<TranscodeType>) super.p(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> n(@o0_2 Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.n(model);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @Deprecated
    @j_2
    public TypedRequestBuilder<TranscodeType> e(@o0_2 URL url) {
        // Deprecated to match the base method. Unlike the other overrides, this one has no
        // non-null annotation on its result.
        return (TypedRequestBuilder<TranscodeType>) super.e(url);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> j(@o0_2 byte[] model) {
        return (TypedRequestBuilder<TranscodeType>) super.j(model);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> r0() {
        return (TypedRequestBuilder<TranscodeType>) super.r0();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> s0(boolean isStatic) {
        return (TypedRequestBuilder<TranscodeType>) super.s0(isStatic);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> t0() {
        return (TypedRequestBuilder<TranscodeType>) super.t0();
    }
}
