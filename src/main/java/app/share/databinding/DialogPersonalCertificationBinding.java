/*
 * Binds the personal-certification dialog layout to seven typed child views: a title, a message,
 * two text inputs, a tip text and two button-like texts. inflate builds the view tree and hands it
 * to bind, which checks each id in turn and throws on the first one missing. A binding that gets
 * constructed therefore has every field set.
 */
package app.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * View binding for layout/dialog_personal_certification.xml.
 */
public final class DialogPersonalCertificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView message;

    @NonNull
    public final EditText etName;

    @NonNull
    public final EditText etId;

    @NonNull
    public final TextView tipContainer;

    @NonNull
    public final TextView btnCertificate;

    @NonNull
    public final TextView cancelText;

    /**
     * This constructor is private, so instances come only from bind, after every view has been
     * found.
     */
    private DialogPersonalCertificationBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView message, @NonNull EditText etName, @NonNull EditText etId, @NonNull TextView tipContainer, @NonNull TextView btnCertificate, @NonNull TextView cancelText) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.etName = etName;
        this.etId = etId;
        this.tipContainer = tipContainer;
        this.btnCertificate = btnCertificate;
        this.cancelText = cancelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPersonalCertificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters. Attaching happens below when
        // attachToParent is true, and that step needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_personal_certification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPersonalCertificationBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, and id always holds the id just searched. After a break it
        // is the first missing one: for example, et_id when title, message and et_name were all
        // found.
        missingId: {
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            break missingId;
        }

        id = R.id.message;
        TextView message = ViewBindings.findChildViewById(rootView, id);
        if (message == null) {
            break missingId;
        }

        id = R.id.et_name;
        // The result is assigned to EditText, so a view of another type under et_name or et_id
        // raises a ClassCastException here.
        EditText etName = ViewBindings.findChildViewById(rootView, id);
        if (etName == null) {
            break missingId;
        }

        id = R.id.et_id;
        EditText etId = ViewBindings.findChildViewById(rootView, id);
        if (etId == null) {
            break missingId;
        }

        id = R.id.tip_container;
        TextView tipContainer = ViewBindings.findChildViewById(rootView, id);
        if (tipContainer == null) {
            break missingId;
        }

        id = R.id.btn_certificate;
        TextView btnCertificate = ViewBindings.findChildViewById(rootView, id);
        if (btnCertificate == null) {
            break missingId;
        }

        id = R.id.cancel_text;
        TextView cancelText = ViewBindings.findChildViewById(rootView, id);
        if (cancelText == null) {
            break missingId;
        }

            // The cast assumes the root is a LinearLayout, and bind on any other root throws
            // ClassCastException.
            return new DialogPersonalCertificationBinding((LinearLayout) rootView, title, message, etName, etId, tipContainer, btnCertificate, cancelText);
        }
        // The message names the first missing view by its resource name, so a layout lacking
        // cancel_text reports that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
