package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.databinding:viewbinding's helper (not served by the registry): generated
 * bindings look up the children of an inflated layout by id with it.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first direct child's subtree holding [id], as ViewBinding's generated code expects. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) rootView;
        for (int i = 0; i < g.getChildCount(); i++) {
            T view = g.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
