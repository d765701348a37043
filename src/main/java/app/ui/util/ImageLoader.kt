/*
 * Loads images into views through Glide, first checking that the owning Activity is not destroyed
 * or finishing. For urls on two image hosts, it appends image-processing query parameters that
 * request a resized copy. The loaders call isContextAlive first, then unwrap one level of
 * ContextWrapper to reach the Activity. loadImage runs the url through resolveUrl, which reads the
 * view's or its parent's layout size and hands it to resizeUrl. A width and height both zero or
 * less mean no usable size and leave the url untouched.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.image.GlideApp
import app.util.showWarning
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageLoader {
    private const val GIF_SUFFIX = ".gif"
    /**
     * Non-GIF urls get this variant; GIF urls use OSS_PARAMS, which has no format conversion.
     */
    private const val OSS_WEBP_PARAMS = "?x-oss-process=image/format,webp/resize,m_mfit"
    private const val OSS_PARAMS = "?x-oss-process=image/resize,m_mfit"
    private const val HOST_PRIMARY = "images-primary.example"
    private const val HOST_SECONDARY = "images-secondary.example"

    @JvmStatic
    fun resizeUrl(url: String, width: Int, height: Int): String {
        // Urls with no parseable host, such as relative paths, are returned unchanged.
        val host = Uri.parse(url).host ?: return url
        // Matching uses contains, so any host that has either name as a substring qualifies.
        if (host.contains(HOST_PRIMARY) || host.contains(HOST_SECONDARY)) {
            if (width <= 0 && height <= 0) {
                showWarning("please check imageView width")
                return url
            }
            return appendResize(url, width, height)
        }
        return url
    }

    private fun buildResizeSuffix(width: Int, height: Int): String {
        // Negative sizes such as the -2 of wrap_content are clamped to 0, so the suffix never
        // carries a negative number: width 200 and height -2 gives ',w_200,h_0'.
        val w = if (width < 0) 0 else width
        val h = if (height < 0) 0 else height
        return "$OSS_PARAMS,w_$w,h_$h"
    }

    private fun buildWebpResizeSuffix(width: Int, height: Int): String {
        val w = if (width < 0) 0 else width
        val h = if (height < 0) 0 else height
        return "$OSS_WEBP_PARAMS,w_$w,h_$h"
    }

    private fun appendResize(url: String, width: Int, height: Int): String {
        if (width <= 0 && height <= 0) return url
        // Example: 'a.gif' sized 100x50 gets OSS_PARAMS plus ',w_100,h_50', while 'a.jpg' gets the
        // webp variant with the same sizes.
        val suffix = if (url.endsWith(GIF_SUFFIX)) {
            buildResizeSuffix(width, height)
        } else {
            buildWebpResizeSuffix(width, height)
        }
        return url + suffix
    }

    /**
     * A context that is neither an Activity nor a direct wrapper of one counts as alive, the
     * application context included; only one level of wrapping is examined.
     */
    fun isContextAlive(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            return !context.isDestroyed && !context.isFinishing
        }
        if (context is ContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is Activity) {
                return !baseContext.isDestroyed && !baseContext.isFinishing
            }
        }
        return true
    }

    fun loadImage(
        context: Context?,
        url: String?,
        view: ImageView?,
        placeholderDrawable: Drawable = ColorDrawable(Color.parseColor("#ffEEEEEE")),
        placeholderId: Int = -1
    ) {
        if (!isContextAlive(context) || url == null || view == null) {
            return
        }
        // Glide receives the Activity itself rather than its wrapper, so the request follows that
        // Activity's lifecycle.
        val safeContext = if (context is ContextWrapper && context.baseContext is Activity) {
            context.baseContext
        } else {
            context
        } ?: return
        // An explicit placeholder id takes precedence over the placeholder drawable.
        val requestBuilder = GlideApp.with(safeContext).asDrawable().load(resolveUrl(url, view))
        if (placeholderId != -1) {
            requestBuilder.placeholder(placeholderId)
        } else {
            requestBuilder.placeholder(placeholderDrawable)
        }
        requestBuilder.into(view)
    }


    /**
     * Unlike loadImage, this skips resizing and placeholders: the url goes to Glide as given and
     * is scaled with fitCenter.
     */
    fun loadImageDefault(context: Context?, url: String?, view: ImageView?) {
        if (!isContextAlive(context)) {
            return
        }
        GlideApp.with(context ?: return)
            .asDrawable()
            .load(url)
            .apply(RequestOptions().fitCenter())
            .into(view!!)
    }

    fun loadIntoTarget(context: Context, url: String, target: Target<Drawable>) {
        if (!isContextAlive(context)) {
            return
        }
        val safeContext = if (context is ContextWrapper && context.baseContext is Activity) {
            context.baseContext
        } else {
            context
        }
        GlideApp.with(safeContext)
            .asDrawable()
            .load(url)
            .into(target)
    }

    @JvmStatic
    fun resolveUrl(url: String, imageView: ImageView): String {
        // Missing layout params default to -2, the wrap_content value, while -1 is match_parent.
        var width = imageView.layoutParams?.width ?: -2
        var height = imageView.layoutParams?.height ?: -2
        if (width > 0 || height > 0) {
            return resizeUrl(url, width, height)
        }
        // Reached when both sides are zero or negative. Unless one of them is match_parent, the
        // view gives no size, so the url is used as is.
        if (width != -1 && height != -1) {
            return url
        }
        // For match_parent, the parent's declared size is used instead; for example, a parent 300
        // wide and -2 high gives resizeUrl(url, 300, -2).
        val parent = imageView.parent
        if (parent is View) {
            val parentLayoutParams = parent.layoutParams
            if (parentLayoutParams != null) {
                width = parentLayoutParams.width
                height = parentLayoutParams.height
            }
        }

        return if (width <= 0 && height <= 0) url else resizeUrl(url, width, height)
    }

    fun loadWithPlaceholder(
        context: Context?,
        url: String,
        view: ImageView?,
        @DrawableRes placeholder: Int
    ) {
        if (!isContextAlive(context)) return
        // An empty url loads the given drawable resource instead
        val requestBuilder = if (url.isEmpty()) {
            GlideApp.with(context ?: return)
                .asDrawable()
                .load(placeholder)
        } else {
            GlideApp.with(context ?: return)
                .asDrawable()
                .load(url)
        }
        // centerCrop applies to the placeholder-resource path as well.
        requestBuilder
            .centerCrop()
            .into(view!!)
    }

    fun loadImageSimple(context: Context?, url: String?, view: ImageView?) {
        if (!isContextAlive(context)) return
        GlideApp.with(context ?: return)
            .asDrawable()
            .load(url)
            .dontAnimate()
            .into(view!!)
    }

    fun loadRoundedImage(
        context: Context?,
        url: String?,
        view: ImageView?,
        radius: Int,
        @DrawableRes placeholder: Int
    ) {
        if (!isContextAlive(context)) return
        GlideApp.with(context ?: return)
            .asDrawable()
            .load(url)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
            .placeholder(placeholder)
            .into(view!!)
    }

    /**
     * Returns a request that has not started; the caller must supply a target with into, and
     * nothing checks whether the context is alive.
     */
    fun loadCircleImage(
        context: Context,
        @DrawableRes placeholderId: Int
    ): RequestBuilder<Drawable> = GlideApp.with(context)
        .asDrawable()
        .load(placeholderId)
        .apply(RequestOptions().centerCrop().transform(CircleCrop()))
}
