/*
 * Binds the ad_dialog layout's six child views to typed fields so callers reach them without
 * lookups. inflate builds the view tree and hands it to bind, which looks each required ID up in
 * turn and either builds the binding or throws naming the first ID it did not find. The layout's
 * root must be a LinearLayout, since bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garbezo.share.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding for layout/ad_dialog.xml.
 */
public final class AdDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final TextView countdownView;

    @NonNull
    public final LinearLayout dismissButton;

    @NonNull
    public final TextView reasonView;

    @NonNull
    public final TextView tipView;

    @NonNull
    public final TextView titleView;

    private AdDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmButton,
            @NonNull TextView countdownView, @NonNull LinearLayout dismissButton,
            @NonNull TextView reasonView, @NonNull TextView tipView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.countdownView = countdownView;
        this.dismissButton = dismissButton;
        this.reasonView = reasonView;
        this.tipView = tipView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed as false here even when attaching, so the parent only supplies
        // layout params and the view is added exactly once below; parent must then be non-null, or
        // addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.ad_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdDialogBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names the missing view; e.g. a layout
        // without tip_view breaks at that step with id equal to R.id.tip_view.
        int id;
        // Any failed lookup jumps out of this labelled block to the shared throw; reaching its
        // return means all six views were found.
        missingId: {
        id = R.id.confirm_button;
        TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            break missingId;
        }

        id = R.id.countdown_view;
        TextView countdownView = ViewBindings.findChildViewById(rootView, id);
        if (countdownView == null) {
            break missingId;
        }

        id = R.id.dismiss_button;
        LinearLayout dismissButton = ViewBindings.findChildViewById(rootView, id);
        if (dismissButton == null) {
            break missingId;
        }

        id = R.id.reason_view;
        TextView reasonView = ViewBindings.findChildViewById(rootView, id);
        if (reasonView == null) {
            break missingId;
        }

        id = R.id.tip_view;
        TextView tipView = ViewBindings.findChildViewById(rootView, id);
        if (tipView == null) {
            break missingId;
        }

        id = R.id.title_view;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) {
            break missingId;
        }

        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new AdDialogBinding((LinearLayout) rootView, confirmButton, countdownView, dismissButton,
                reasonView, tipView, titleView);
        }
        // getResourceName turns the numeric ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
