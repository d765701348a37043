/*
 * Binds dialog_protect's five child views (close button, recycler view, tip, confirm and quit
 * buttons) to typed fields. inflate creates the tree and passes it to bind, which checks each
 * required ID in order and throws naming the first one not found, so a binding is only built when
 * every view is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * View binding for layout/dialog_protect.xml.
 */
public final class DialogProtectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final TextView tip;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final TextView quit;

    private DialogProtectBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull TextView tip, @NonNull TextView confirmButton, @NonNull TextView quit) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
        this.tip = tip;
        this.confirmButton = confirmButton;
        this.quit = quit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogProtectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed as false so the root only takes the parent's layout params; the
        // explicit addView then attaches it once, which throws if parent is null.
        View root = inflater.inflate(R.layout.dialog_protect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogProtectBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it holds the ID that was missing.
        int id;
        // A failed lookup breaks out of this block to the throw below instead of returning.
        missingId: {
        id = R.id.close_button;
        ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton == null) {
            break missingId;
        }

        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            break missingId;
        }

        id = R.id.tip;
        TextView tip = ViewBindings.findChildViewById(rootView, id);
        if (tip == null) {
            break missingId;
        }

        id = R.id.confirm_button;
        TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            break missingId;
        }

        id = R.id.quit;
        TextView quit = ViewBindings.findChildViewById(rootView, id);
        if (quit == null) {
            break missingId;
        }

            // Casting the root to LinearLayout throws ClassCastException when the layout's root is
            // another type.
            return new DialogProtectBinding((LinearLayout) rootView, closeButton, recyclerView, tip, confirmButton, quit);
        }
        // E.g. a layout lacking the quit view reaches here with id set to R.id.quit, and the
        // message carries that view's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
