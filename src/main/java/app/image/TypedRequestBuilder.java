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

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;
import java.util.List;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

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
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        // Each override keeps the base behaviour and only narrows the return type, so chained
        // calls stay on this type. The cast holds only while the base method returns this instance
        // or a copy made through clone(). If a base method ever built a plain RequestBuilder, this
        // cast would throw ClassCastException.
        return (TypedRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    @j_2
    @m0_2
    public <Y> TypedRequestBuilder<TranscodeType> optionalTransform(@m0_2 Class<Y> resourceClass, @m0_2 Transformation<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> optionalTransform(@m0_2 Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> override(int translateXPx) {
        return (TypedRequestBuilder<TranscodeType>) super.override(translateXPx);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> override(int translateXPx, int translateYPx) {
        return (TypedRequestBuilder<TranscodeType>) super.override(translateXPx, translateYPx);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> placeholder(@u_2 int imageLoadingId) {
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(imageLoadingId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> placeholder(@o0_2 Drawable imageLoadingDrawable) {
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(imageLoadingDrawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> priority(@m0_2 com.bumptech.glide.Priority priority) {
        return (TypedRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    @j_2
    @m0_2
    public <Y> TypedRequestBuilder<TranscodeType> set(@m0_2 Option<Y> option, @m0_2 Y value) {
        return (TypedRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> signature(@m0_2 com.bumptech.glide.load.Key key) {
        return (TypedRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@v_2(from = 0.0, to = 1.0)  float sizeMultiplier) {
        // The range annotation limits sizeMultiplier to 0.0 through 1.0, a fraction of the target
        // size. The value is passed on unchecked here.
        return (TypedRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (TypedRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> addListener(@o0_2 com.bumptech.glide.request.RequestListener<TranscodeType> targetListener) {
        return (TypedRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> theme(@o0_2 Resources.Theme theme) {
        return (TypedRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> apply(@m0_2 com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> thumbnail(float thumbSizeMultiplier) {
        // The thumbnail multiplier is passed on as is. Unlike M0, no range annotation is declared
        // on this parameter.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbSizeMultiplier);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> autoClone() {
        // This override and r0, i1 carry no @j_2 annotation, unlike their siblings.
        return (TypedRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> thumbnail(@o0_2 RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> thumbnail(@o0_2 List<RequestBuilder<TranscodeType>> thumbnailRequests) {
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> centerInside() {
        return (TypedRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    @SafeVarargs
    @j_2
    @m0_2
    public final TypedRequestBuilder<TranscodeType> thumbnail(@o0_2 RequestBuilder<TranscodeType>... thumbnailRequests) {
        // Marked final because @SafeVarargs on an instance method needs it to be final or private.
        // Subclasses therefore cannot override this one.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> timeout(@e0_2(from = 0L) int timeoutMs) {
        // The annotation asks for a non-negative timeout in milliseconds; no check is made here.
        return (TypedRequestBuilder<TranscodeType>) super.timeout(timeoutMs);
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
    public <Y> TypedRequestBuilder<TranscodeType> transform(@m0_2 Class<Y> resourceClass, @m0_2 Transformation<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> decode(@m0_2 Class<?> resourceClass) {
        return (TypedRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> transform(@m0_2 Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (TypedRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> transform(@m0_2 Transformation<Bitmap>... transformations) {
        // This array of transformations is passed straight to the base method. Order follows the
        // array order.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@m0_2 com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (TypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @Deprecated
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> transforms(@m0_2 Transformation<Bitmap>... transformations) {
        // This override stays deprecated to match the base method; V0 takes the same arguments.
        return (TypedRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        return (TypedRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> transition(@m0_2 TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        return (TypedRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean memoryCache) {
        return (TypedRequestBuilder<TranscodeType>) super.useAnimationPool(memoryCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> downsample(@m0_2 DownsampleStrategy strategy) {
        return (TypedRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (TypedRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> encodeFormat(@m0_2 Bitmap.CompressFormat format) {
        return (TypedRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> encodeQuality(@e0_2(from = 0L, to = 100L) int quality) {
        // Quality is declared as 0 to 100 by the annotation and is forwarded without clamping.
        return (TypedRequestBuilder<TranscodeType>) super.encodeQuality(quality);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> error(@u_2 int errorId) {
        return (TypedRequestBuilder<TranscodeType>) super.error(errorId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> error(@o0_2 Drawable errorPlaceholder) {
        return (TypedRequestBuilder<TranscodeType>) super.error(errorPlaceholder);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> error(@o0_2 RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder<TranscodeType>) super.error(thumbnailRequest);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> error(Object thumbnail) {
        return (TypedRequestBuilder<TranscodeType>) super.error(thumbnail);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> fallback(@u_2 int resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> fallback(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        return (TypedRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> format(@m0_2 com.bumptech.glide.load.DecodeFormat format) {
        return (TypedRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> frame(@e0_2(from = 0L) long frameTimeMicros) {
        // The frame time is in microseconds and declared non-negative.
        return (TypedRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<File> getDownloadOnlyRequest() {
        // Builds a new File-typed builder that copies this builder's state, then applies the base
        // class's A0 options on top. Unlike the other overrides, this one does not cast super's
        // result. So the returned builder is always a TypedRequestBuilder even if the base class
        // would build a plain one.
        return (new TypedRequestBuilder<File>(File.class, this)).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> listener(@o0_2 com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 @s0_2 @u_2 Integer resourceId) {
        // The resource id is a nullable boxed Integer, so null can reach the base method. An int
        // would have been unboxed before the call.
        return (TypedRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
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
    public TypedRequestBuilder<TranscodeType> load(@o0_2 URL url) {
        // Deprecated to match the base method. Unlike the other overrides, this one has no
        // non-null annotation on its result.
        return (TypedRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> load(@o0_2 byte[] model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @m0_2
    public TypedRequestBuilder<TranscodeType> lock() {
        return (TypedRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isStatic) {
        return (TypedRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isStatic);
    }

    @Override
    @j_2
    @m0_2
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }
}
