package activities

import android.app.Activity
import com.selvavia.gamespace.ad.activity.AdDialogActivity

/**
 * True for an activity that only shows a dialog over the game: the app's own ad dialog or any
 * activity whose window floats.
 */
fun Activity.isAppDialogActivity(): Boolean = this is AdDialogActivity || window?.isFloating == true
