/*
 * Binds the views of the activity_micro layout to typed fields so callers can reach them without
 * findViewById. inflate builds the layout and passes its root to bind. bind looks up each child by
 * id and casts the root to FrameLayout. It then returns a filled instance, or throws naming the
 * first id it could not find. Every field is final and set only in the private constructor, so an
 * instance exists only after all lookups succeeded.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import javax.microedition.lcdui.overlay.OverlayView;

import ru.lorbetia.j2meloader.R;

public final class ActivityMicroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout displayableContainer;

  @NonNull
  public final FrameLayout midletFrame;

  @NonNull
  public final OverlayView overlayView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout virtualDisplay;

  /**
   * Private, so the only instances are the ones bind builds once every required view has been
   * found.
   */
  private ActivityMicroBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout displayableContainer, @NonNull FrameLayout midletFrame,
      @NonNull OverlayView overlayView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout virtualDisplay) {
    this.rootView = rootView;
    this.displayableContainer = displayableContainer;
    this.midletFrame = midletFrame;
    this.overlayView = overlayView;
    this.toolbar = toolbar;
    this.virtualDisplay = virtualDisplay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMicroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMicroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is done by hand
    // below, so attachToParent true with a null parent makes parent.addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_micro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMicroBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.displayable_container;
      FrameLayout displayableContainer = ViewBindings.findChildViewById(rootView, id);
      if (displayableContainer == null) {
        break missingId;
      }

      // midletFrame is not looked up by id: it is the root view itself, so midletFrame and
      // getRoot() return the same object. A root of any other type throws ClassCastException here,
      // before the overlay lookup runs.
      FrameLayout midletFrame = (FrameLayout) rootView;

      id = R.id.overlay_view;
      OverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.virtual_display;
      LinearLayout virtualDisplay = ViewBindings.findChildViewById(rootView, id);
      if (virtualDisplay == null) {
        break missingId;
      }

      return new ActivityMicroBinding((FrameLayout) rootView, displayableContainer, midletFrame,
          overlayView, toolbar, virtualDisplay);
    }
    // getResourceName turns the numeric id into its package-qualified name, so a missing overlay
    // view is reported by a name ending in id/overlay_view rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
