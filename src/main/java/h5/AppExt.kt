/*
 * Gathers extension and helper functions used across the app: unit conversions and resource
 * lookups through AppHolder.application, view and listener helpers, RxJava timers and scheduler
 * transformers, JSON and HTML string processing, and list utilities. Click handling goes from
 * setDebouncedClickListener to debounceClick to debounce, which asks ClickUtils.isFastClick with
 * the view's id before it runs the action. The timers return their Disposable, so the caller owns
 * cancellation. startPeriodic hands its ticks to TickConsumer, which keeps the accumulated time.
 */
package h5

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.PowerManager
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import androidx.annotation.ColorRes

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

import app.ui.util.ToastUtils

import java.net.URI
import java.text.DecimalFormat
import java.util.Locale
import java.util.StringTokenizer
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import app.ui.util.ClickUtils
import app.ui.util.GsonUtils
import app.ui.util.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

import io.reactivex.disposables.Disposable

import io.reactivex.functions.Consumer

fun Int.resToString(): String = AppHolder.application.resources.getString(this)

/**
 * Adding 0.5 before truncating rounds to the nearest pixel, for example 10dp at density 2.75 gives
 * 27.5 + 0.5 = 28.
 */
fun Float.dpToPx(): Int = (this * AppHolder.application.resources.displayMetrics.density + 0.5f).toInt()

fun Float.pxToDp(): Int = (this / AppHolder.application.resources.displayMetrics.density + 0.5f).toInt()

fun Float.spToPx(): Int = (this * AppHolder.application.resources.displayMetrics.scaledDensity + 0.5f).toInt()

fun Context.isAppInForeground(): Boolean {
    val am =
        applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    val runningApp = am.runningAppProcesses ?: return false

    val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false

    // Above API 19 isInteractive is used and older devices fall back to isScreenOn; a screen that
    // is off counts as background even if the process is in front.
    val isScreenOn = if (Build.VERSION.SDK_INT > 19) pm.isInteractive else pm.isScreenOn
    if (!isScreenOn) return false

    val packageName: String = applicationContext.packageName

    // True only when a process whose name equals the package name reports IMPORTANCE_FOREGROUND; a
    // missing service or a null process list already returned false above.
    return runningApp.any {
        it.processName == packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}

fun Float.roundTo(digits: Int): Float {
    val format = "%.${digits}f"
    // Formats with Locale.CHINA so the decimal separator is a dot that toFloat can parse back, for
    // example 3.14159f.roundTo(2) gives "3.14" and then 3.14f.
    return String.format(Locale.CHINA, format, this).toFloat()
}

/**
 * View
 */
fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setDebouncedClickListener(action: () -> Unit) {
    // The analytics helper records every click, including clicks that debounceClick suppresses.
    setOnClickListener {
        debounceClick { action() }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun View.toBitmap(): Bitmap? {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    draw(canvas)
    return bitmap
}

fun View.setSelectableBackground() {
    val outValue = TypedValue()
    // Resolves the theme's selectableItemBackground attribute to its resource id, so the ripple or
    // highlight follows the current theme.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun View.setRoundedBackground(@ColorRes colorRes: Int, radius: Float) {
    // 将圆角尺寸从 dp 转换为像素
    val radiusInPx = radius.dpToPx().toFloat()

    // 创建圆角矩形 Drawable
    val rectShape = GradientDrawable().apply {
        setCornerRadius(radiusInPx)
        setColor(ContextCompat.getColor(context, colorRes))
    }

    // 设置为 View 的背景
    this.background = rectShape
}

// 清除背景
fun View.clearBackground() {
    this.background = null
}

/**
 * ImageView
 */
fun ImageView.loadUrl(url: String?) {
    if (url != null) {
        ImageLoader.loadImage(context, url, this)
    }
}

fun ImageView.loadUrlSimple(url: String?) {
    if (url != null) {
        ImageLoader.loadImageSimple(context, url, this)
    }
}

/**
 * LiveData 只回调非空值
 */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, callback: (T) -> Unit) {
    // Null emissions are dropped silently, so the callback never sees a cleared value.
    observe(owner) { value ->
        if (value != null) {
            callback(value)
        }
    }
}

/**
 * recyclerview 单次滑动距离超过阈值时触发操作
 */
fun RecyclerView.addScrollThresholdListener(
    dxThreshold: Int = 0,
    dyThreshold: Int = 0,
    removeAfterTrigger: Boolean = false,
    action: () -> Unit
) {
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // 仅当满足条件时才执行动作
            if ((dxThreshold != 0 && abs(dx) > dxThreshold) || (dyThreshold != 0 && abs(dy) > dyThreshold)) {
                action() // 执行动作

                // 如果 removeAfterTrigger 为 true，则移除监听器
                if (removeAfterTrigger) {
                    // Removes this listener from inside its own callback, so the action fires at
                    // most once when removeAfterTrigger is set.
                    this@addScrollThresholdListener.removeOnScrollListener(this)
                }
            }
        }
    }

    // 添加监听器
    this.addOnScrollListener(listener)
}

fun Long.formatFileSize(): String {
    val builder = StringBuilder()
    // The pattern always prints two decimals, so 1536 bytes gives 1.5 and then "1.50KB", and
    // exactly 1024 * 1024 gives "1.00MB".
    val df = DecimalFormat("###.00")
    when {
        this >= 1024 * 1024 * 1024 -> {
            builder.append(df.format(this / (1024f * 1024f * 1024f)))
            builder.append("GB")
        }
        this >= 1024 * 1024 -> {
            builder.append(df.format(this / (1024f * 1024f)))
            builder.append("MB")
        }
        this >= 1024 -> {
            builder.append(df.format(this / 1024f))
            builder.append("KB")
        }
        // Reached only for values below 1024; zero and negative sizes both print "0B".
        this <= 0 -> {
            builder.append("0B")
        }
        else -> {
            builder.append(this.toInt())
            builder.append("B")
        }
    }
    return builder.toString()
}

inline fun <reified T> ViewGroup.inflateBinding(): T where T : androidx.viewbinding.ViewBinding {
    // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) that view binding classes
    // expose; Boolean::class.java is the primitive boolean, which the lookup needs to match.
    val method = T::class.java.getMethod(
        "inflate",
        LayoutInflater::class.java,
        ViewGroup::class.java,
        Boolean::class.java
    )
    // The receiver is null because inflate is static, and attachToParent is false, so this group
    // only supplies layout params and the caller adds the root view.
    @Suppress("UNCHECKED_CAST")
    return method.invoke(null, inflaterFromView(), this, false) as T
}

/**
 * inflater
 */
fun Context.inflaterFrom(): LayoutInflater = LayoutInflater.from(this)

fun View.inflaterFromView(): LayoutInflater = LayoutInflater.from(context)

/**
 * EditText
 */
fun EditText.showKeyBoard() {
    // Focus and the soft keyboard request are posted to run 300 ms later on the view's queue
    // rather than at once.
    postDelayed({
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
    }, 300)
}

/**
 * TextView
 */
fun TextView.addTextChangeAction(action: (s: CharSequence, start: Int, before: Int, count: Int) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun afterTextChanged(s: Editable?) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null text reaches the action as an empty string, so callers always get a non-null
            // CharSequence.
            action(s ?: "", start, before, count)
        }
    })
}

/**
 * Listener
 */
fun SeekBar.setSeekBarListener(
    onProgress: ((Int) -> Unit)? = null,
    onStopTouch: (() -> Unit)? = null,
) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Fires for programmatic progress changes as well as user drags, since fromUser is
            // ignored.
            onProgress?.invoke(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        @SensorsDataInstrumented
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            onStopTouch?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

    })
}

// 在间隔时间内重复触发时不执行
fun debounce(id: Int, delay: Long = 300L, action: (() -> Unit)? = null) {
    // isFastClick is consulted before the null check, so it is called even when no action is
    // passed; the action runs only when it returns false.
    if (!ClickUtils.isFastClick(id, delay) && action != null) {
        action()
    }
}

fun View.debounceClick(delay: Long = 300L,action: (() -> Unit)? = null){
    // Keys the debounce on the view's id, so views that share an id share one debounce window.
    debounce(id, delay, action)
}

fun ViewPager.addPageChangeListener(
    onPageStateChanged: ((state: Int) -> Unit)? = null,
    onPageScrolled: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null,
    onPageSelected: ((position: Int) -> Unit)? = null
) {
    // Adds a listener rather than replacing one, so each call stacks another listener on the
    // pager.
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            onPageStateChanged?.invoke(state)
        }

        override fun onPageSelected(position: Int) {
            onPageSelected?.invoke(position)
        }
    })
}

fun ViewPager.doOnPageSelected(action: (position: Int) -> Unit) {
    setOnPageSelected(action)
}

/**
 * Despite the name, this also adds a listener, so repeated calls make every earlier action fire
 * too.
 */
fun ViewPager.setOnPageSelected(action: ((position: Int) -> Unit)? = null) {
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            action?.invoke(position)
        }
    })
}

/**
 * 函数式编程
 */
fun runSafely(action: () -> Unit) {
    // A non-inline wrapper around runSafelyQuietly; any Throwable, Errors included, is printed and
    // swallowed.
    runSafelyQuietly {
        action()
    }
}

inline fun runSafelyQuietly(action: () -> Unit) {
    try {
        action()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun startCountdown(duration: Long, block: (Boolean, Long) -> Unit): Disposable {
    var disposable: Disposable? = null;
    // interval emits 0 at once and then one tick per second, so for duration 3 the block gets
    // (false, 3), (false, 2), (false, 1) and then (true, 0).
    disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<Long> { elapsed ->
            if (elapsed < duration) {
                block(false, duration - elapsed)
            } else {
                block(true, 0)
                // The captured variable is assigned only when subscribe returns, so the null check
                // covers a tick that arrives before then.
                if (disposable != null) {
                    if (!disposable!!.isDisposed) {
                        disposable?.dispose()
                    }
                }
            }
        })
    return disposable
}

fun runDelayed(delay: Long, block: (Long) -> Unit): Disposable {
    // timer emits a single 0L after the delay, so the block always receives 0 on the main thread.
    return Observable.timer(delay, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<Long> { tick ->
            block.invoke(tick)
        })
}

// 不执行传入的函数
inline fun noop(f: () -> Unit) = Unit

/**
 * Runs f and then returns true, which lets a Unit block be used where a Boolean result is needed.
 */
inline fun invokeAndTrue(f: () -> Unit): Boolean = f().let { true }

// 当前不输出任何内容
inline fun logMessage(message: String = "", condition: Boolean = true) {
}

/**
 * condition defaults to true, so calling this with only a message always throws.
 */
inline fun throwIf(message: String = "", condition: Boolean = true) {
    if (condition) {
        throw RuntimeException(message)
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.extractRawPath(): String {
    // Passing the string as the path component makes URI percent-encode illegal characters, so "/a
    // b" comes back as "/a%20b".
    return URI(null, null, this, null).rawPath
}

/**
 * The receiver is a color resource id resolved against the application context, not an activity
 * theme.
 */
fun Int.getColorCompat(): Int = ContextCompat.getColor(AppHolder.application, this)

fun Int.getDrawableCompat(): Drawable? = ContextCompat.getDrawable(AppHolder.application, this)

/**
 * The first tick fires at once, and TickConsumer adds period before each callback, so startTime
 * 5000 with period 1000 reports 6000, 7000 and so on.
 */
fun startPeriodic(startTime: Long, period: Long = 1000, block: (Long) -> Unit): Disposable {
    return Observable.interval(0, period, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(TickConsumer<Any?>(startTime, period, block))
}

fun String.truncate(maxLength: Int): String {
    // Cuts by UTF-16 char count, so "abcdef".truncate(3) gives "abc".
    return if (this.length > maxLength) this.substring(0, maxLength) else this
}

inline fun <reified T> String.fromJson(): T? {
    return try {//解析失败 返回为null
        // The anonymous TypeToken subclass captures the full reified type, so generic targets such
        // as List<Foo> keep their element type.
        GsonUtils.gson.fromJson<T>(this, object : com.google.gson.reflect.TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
fun <T : Any> T.toJson(): String {
    return GsonUtils.toJson(this)
}

fun <T> subscribeIoMain(upstream: Observable<T>): ObservableSource<T> {
    // Subscribes on the io scheduler and delivers on the main thread; the transformers below wrap
    // this for use with compose.
    return upstream.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> ioMainTransformer(): ObservableTransformer<T, T> {
    return ObservableTransformer<T, T> { upstream ->
        subscribeIoMain(upstream)
    }
}

fun <T> subscribeIoMainSingle(upstream: Single<T>): SingleSource<T> {
    return upstream.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> singleIoMainTransformer(): SingleTransformer<T, T> {
    return SingleTransformer<T, T> { upstream ->
        subscribeIoMainSingle(upstream)
    }
}

fun <T> List<T>.safeGet(index: Int): T? {
    // Indexes at or past the end return null here, and a negative index makes get throw, which the
    // catch turns into null, so with size 3 both safeGet(3) and safeGet(-1) give null.
    if (index >= size) {
        logMessage("这里触发了数组越界，请检查 (index $index >= size $size)")
        return null
    }
    return try {
        get(index)
    } catch (e: IndexOutOfBoundsException) {
        e.printStackTrace()
        null
    }
}

val <T> List<T>.secondOrNull: T?
    get() = if (isEmpty() || size == 1) null else this[1]

fun String.htmlToPlainText(): String {
    // U+00A0 (non-breaking space) and U+FFFC (the placeholder fromHtml inserts for images) become
    // plain spaces, and trim then drops spaces and control characters at both ends.
    return Html.fromHtml(this)
        .toString()
        .replace('\n', ' ') // 将换行转为空格，保留断句
        .replace('\u00A0', ' ')
        .replace('\uFFFC', ' ')
        .trim { it <= ' ' }
}

// 去除HTML内容右侧提示
fun String.removeInternalContent(): String {
    // (?s) lets the dot span newlines, and the lazy .*? stops at the first closing div after the
    // opening tag.
    val regex = Regex("(?s)<div class=\"gh-internal-content content-right\".*?</div>")
    return regex.replace(this, "")
}

// 去除HTML内容中插入的视频容器
fun String.removeVideoContainers(): String {
    val regex = Regex("(?s)<div class=\"insert-video-container\".*?</div>")
    return regex.replace(this, "")
}

fun String.hideListTags(): String {
    // Only the tag prefixes are renamed, so attributes survive while the list tags stop being
    // recognised as lists.
    return this
        .replace("<ul", "<hul")
        .replace("</ul>", "</hul>")
        .replace("<li", "<hli")
        .replace("</li>", "</hli>")
        .replace("<ol", "<hol")
        .replace("</ol>", "</hol>")
}

fun List<String>?.isSameContent(other: List<String>?): Boolean {
    if (this == other) return true
    if (this == null && other == null) return true
    if (this == null || other == null) return false
    if (this.size != other.size) return false

    // Order and repeat counts are not compared, so ["a","a","b"] and ["a","b","b"] count as the
    // same.
    return this.all { other.contains(it) } && other.all { this.contains(it) }
}

fun String.toSpanned(): Spanned {
    // These flags separate each block element with a single line break instead of the legacy
    // double break.
    return HtmlCompat.fromHtml(
        this,
        Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
    )
}

fun String.copyToClipboard() {
    // An empty toast text copies without showing a toast on success.
    copyToClipboardWithToast("")
}

fun String.copyToClipboardWithToast(toastText: String = "复制成功") {
    val app = AppHolder.application
    try {
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText(null, this))
        if (!toastText.isNullOrEmpty()) {
            ToastUtils.show(app, toastText)
        }
    } catch (e: SecurityException) {
        // A SecurityException from the clipboard service shows a failure toast instead of
        // propagating.
        ToastUtils.show(app, "复制失败，请重试")
    }
}

fun String.substringBefore(divider: String): String {
    // With no match the whole string is returned, and otherwise the text before the first
    // occurrence, so "a-b-c" with "-" gives "a".
    if (!this.contains(divider)) return this
    return split(divider)[0]
}

fun String?.substringAfterDot(): String?{
    if (this == null) return null
    try {
        val index = lastIndexOf('.')
        // Returns the text after the last dot (the file's extension), an empty string when the dot
        // is last, and null when there is no dot.
        return if (index != -1) substring(index + 1) else null
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        return null
    }
}

fun String.doubleQuoteToSingle(): String {
    return replace("\"", "'")
}

fun String.containsHtmlTag(): Boolean {
    // 正则表达式匹配 HTML 标签
    val htmlTagPattern = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>"
    val pattern = Pattern.compile(htmlTagPattern)
    val matcher = pattern.matcher(this)

    // 判断字符串中是否包含 HTML 标签
    return matcher.find()
}

fun String.countChar(char: String): Int{
    // The padding keeps a token at each end, so text starting or ending with the delimiter still
    // counts; StringTokenizer merges adjacent delimiters, so "a,b,c" gives 2 while "a,,b" gives 1.
    val string = " $this "
    val stringTokenizer = StringTokenizer(string, char)
    return stringTokenizer.countTokens() - 1
}

/**
 * index must lie between 0 and length, for example "abc".insertAt(1, "X") gives "aXbc".
 */
fun String.insertAt(index: Int, string: String): String {
    // 将原字符串分割，然后拼接新字符串
    return this.substring(0, index) + string + this.substring(index)
}
