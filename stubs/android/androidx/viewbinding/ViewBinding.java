/*
 * Stand-in for androidx.viewbinding.ViewBinding, which no registry serves:
 * a binding of the views of one inflated layout.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
