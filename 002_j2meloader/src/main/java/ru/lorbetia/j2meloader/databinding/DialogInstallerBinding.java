/*
 * Binds the dialog_installer layout: a ProgressBar and a status TextView under a LinearLayout
 * root. inflate builds the views and passes the root to bind. bind finds the progress bar first
 * and then the status text. It returns a binding only when both exist and otherwise throws with
 * the missing id's resource name.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.lorbetia.j2meloader.R;

public final class DialogInstallerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar installationProgress;

  @NonNull
  public final TextView installationStatus;

  /**
   * Private, so the only instances come from bind after both views were found.
   */
  private DialogInstallerBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar installationProgress, @NonNull TextView installationStatus) {
    this.rootView = rootView;
    this.installationProgress = installationProgress;
    this.installationStatus = installationStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstallerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_installer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out past the return to the shared error path, with id still
    // holding that lookup. For example, id is R.id.installation_status when only the progress bar
    // is present.
    missingId: {
      id = R.id.installation_progress;
      ProgressBar installationProgress = ViewBindings.findChildViewById(rootView, id);
      if (installationProgress == null) {
        break missingId;
      }

      id = R.id.installation_status;
      TextView installationStatus = ViewBindings.findChildViewById(rootView, id);
      if (installationStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new DialogInstallerBinding((LinearLayout) rootView, installationProgress,
          installationStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, for example one ending in id/installation_progress,
    // instead of the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
