/*
 * Registers data-binding attributes so layout XML can load an image url through loadUrl and switch
 * visibility. The two visibility adapters mirror each other and never use INVISIBLE, so a hidden
 * view also gives up its layout space.
 */
package app.ui.util

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import h5.loadUrl

@BindingAdapter("image")
fun setImage(view: ImageView, url: String?) {
    view.loadUrl(url)
}

@BindingAdapter("goneIf")
fun setGoneIf(view: View, condition: Boolean) {
    if (condition) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
    }
}

@BindingAdapter("visibleIf")
fun setVisibleIf(view: View, condition: Boolean) {
    if (condition) {
        view.visibility = View.VISIBLE
    } else {
        view.visibility = View.GONE
    }
}
