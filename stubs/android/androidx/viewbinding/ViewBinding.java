package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding:viewbinding (not served by the registry). PermissionX's
 * generated dialog bindings implement it: a binding hands out the root of the layout it inflated.
 */
public interface ViewBinding {
    View getRoot();
}
