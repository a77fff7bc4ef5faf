/*
 * Binds dialog_load_profile: two CheckBoxes and a ListView under a LinearLayout root. inflate
 * builds the views and delegates to bind. bind finds cbConfig, then cbKeyboard, then the list, and
 * throws on the first one absent. A binding therefore always holds all three views.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.lorbetia.j2meloader.R;

public final class DialogLoadProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbConfig;

  @NonNull
  public final CheckBox cbKeyboard;

  @NonNull
  public final ListView list;

  /**
   * Private, so every instance comes from bind after all three lookups succeed.
   */
  private DialogLoadProfileBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbConfig,
      @NonNull CheckBox cbKeyboard, @NonNull ListView list) {
    this.rootView = rootView;
    this.cbConfig = cbConfig;
    this.cbKeyboard = cbKeyboard;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_load_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadProfileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cbConfig;
      CheckBox cbConfig = ViewBindings.findChildViewById(rootView, id);
      if (cbConfig == null) {
        break missingId;
      }

      id = R.id.cbKeyboard;
      CheckBox cbKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (cbKeyboard == null) {
        break missingId;
      }

      // The list uses the platform id android.R.id.list, not an app id, so a missing list is
      // reported as android:id/list.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here.
      return new DialogLoadProfileBinding((LinearLayout) rootView, cbConfig, cbKeyboard, list);
    }
    // Reached only through a break, so id names the first view that was absent. For example, it is
    // R.id.cbKeyboard when cbConfig exists but cbKeyboard does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
