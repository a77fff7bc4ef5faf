/*
 * Binds dialog_shader_tune: a LinearLayout named container and a negative, a neutral and a
 * positive button under a LinearLayout root. inflate creates the views and hands the root to bind.
 * bind checks the four children in the order container, negative, neutral, positive and throws
 * naming the first one absent. An instance therefore always carries all four children together
 * with the root.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.lorbetia.j2meloader.R;

public final class DialogShaderTuneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The child with id container, looked up separately from the root; it is a distinct field from
   * the LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Private, so the only instances are those bind returns once all four lookups succeed.
   */
  private DialogShaderTuneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull Button negativeButton,
      @NonNull Button neutralButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.container = container;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShaderTuneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShaderTuneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachToParent true with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_shader_tune, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShaderTuneBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // negative_button and positive_button are ids shared with the change-name dialog binding;
      // neutral_button is used only in this file.
      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even after every child
      // was found.
      return new DialogShaderTuneBinding((LinearLayout) rootView, container, negativeButton,
          neutralButton, positiveButton);
    }
    // id still holds the last lookup tried. For example, it is R.id.neutral_button when container
    // and the negative button exist but the neutral button does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
