package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding:viewbinding's ViewBinding (the registry serves no
 * androidx.databinding artifact); PermissionX's dialogs need the interface.
 */
public interface ViewBinding {
    View getRoot();
}
