/*
 * Binds dialog_protect_tips, whose root is a FrameLayout, to a binding that holds its confirm
 * button; inflate creates the view and bind checks that the button is there, throwing with its
 * resource name otherwise.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * View binding for layout/dialog_protect_tips.xml.
 */
public final class DialogProtectTipsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView confirmButton;

    private DialogProtectTipsBinding(@NonNull FrameLayout rootView, @NonNull TextView confirmButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogProtectTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; attaching happens once in
        // the next step, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_protect_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProtectTipsBinding bind(@NonNull View rootView) {
        int id;
        // With a single required view, the block either returns the binding or breaks to the throw
        // with id left at R.id.confirm_button.
        missingId: {
        id = R.id.confirm_button;
        TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            break missingId;
        }

            return new DialogProtectTipsBinding((FrameLayout) rootView, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
