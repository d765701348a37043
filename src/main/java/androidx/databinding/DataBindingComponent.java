package androidx.databinding;

/**
 * What the data-binding compiler writes into each app: one getter per class holding instance
 * binding adapters. This app's adapters (app.ui.util.BindingAdapters) are all static, so it has none.
 */
public interface DataBindingComponent {
}
