/*
 * Binds dialog_shader_tune_item: a name TextView and a value SeekBar under a LinearLayout root.
 * inflate creates the views and passes the root to bind. bind looks up the name before the value
 * and either returns a binding or throws naming the missing id. Each inflate call builds a new
 * view tree and a new binding.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.lorbetia.j2meloader.R;

public final class DialogShaderTuneItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shaderSettingName;

  @NonNull
  public final SeekBar shaderSettingValue;

  /**
   * Private, so every instance comes from bind with both views present.
   */
  private DialogShaderTuneItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shaderSettingName, @NonNull SeekBar shaderSettingValue) {
    this.rootView = rootView;
    this.shaderSettingName = shaderSettingName;
    this.shaderSettingValue = shaderSettingValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShaderTuneItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The three-argument form lets a caller inflate and add the new root to a parent ViewGroup in
   * one call.
   */
  @NonNull
  public static DialogShaderTuneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_shader_tune_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShaderTuneItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.shader_setting_name;
      TextView shaderSettingName = ViewBindings.findChildViewById(rootView, id);
      if (shaderSettingName == null) {
        break missingId;
      }

      // Reached only if the name view was found; a missing SeekBar leaves id at
      // R.id.shader_setting_value for the error message.
      id = R.id.shader_setting_value;
      SeekBar shaderSettingValue = ViewBindings.findChildViewById(rootView, id);
      if (shaderSettingValue == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogShaderTuneItemBinding((LinearLayout) rootView, shaderSettingName,
          shaderSettingValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
