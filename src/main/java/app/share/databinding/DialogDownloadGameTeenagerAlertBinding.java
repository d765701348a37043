/*
 * Binds the teenager-alert dialog layout to typed fields. inflate builds the view tree and passes
 * it to bind, which looks up the cancel and ok buttons by id and throws if either is absent. The
 * root is cast to LinearLayout, so the layout's top element must be one.
 */
package app.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.garbezo.share.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * View binding for layout/dialog_download_game_teenager_alert.xml.
 */
public final class DialogDownloadGameTeenagerAlertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView okButton;

    private DialogDownloadGameTeenagerAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton, @NonNull TextView okButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadGameTeenagerAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false still takes layout params from parent, and addView
        // attaches the view only when asked. A null parent with attachToParent true throws here.
        View root = inflater.inflate(R.layout.dialog_download_game_teenager_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDownloadGameTeenagerAlertBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the missing
        // view's id, so the code after the block can name that view.
        missingId: {
        id = R.id.cancel_button;
        TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton == null) {
            break missingId;
        }

        id = R.id.ok_button;
        TextView okButton = ViewBindings.findChildViewById(rootView, id);
        if (okButton == null) {
            break missingId;
        }

            return new DialogDownloadGameTeenagerAlertBinding((LinearLayout) rootView, cancelButton, okButton);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
