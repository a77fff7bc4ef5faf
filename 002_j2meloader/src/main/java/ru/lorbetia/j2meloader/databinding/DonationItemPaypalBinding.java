/*
 * Binds donation_item_paypal: a donate Button and a title TextView under a LinearLayout root.
 * inflate creates the views and passes the root to bind. bind looks up the button, then the title,
 * and either returns a binding or throws naming the first id it could not find.
 */
package ru.lorbetia.j2meloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.lorbetia.j2meloader.R;

public final class DonationItemPaypalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button donationsPaypalDonateButton;

  @NonNull
  public final TextView donationsPaypalTitle;

  /**
   * Private, so the only instances are those bind builds once both views are present.
   */
  private DonationItemPaypalBinding(@NonNull LinearLayout rootView,
      @NonNull Button donationsPaypalDonateButton, @NonNull TextView donationsPaypalTitle) {
    this.rootView = rootView;
    this.donationsPaypalDonateButton = donationsPaypalDonateButton;
    this.donationsPaypalTitle = donationsPaypalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DonationItemPaypalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DonationItemPaypalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens below rather than in the inflater, so attachToParent true needs a
    // non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.donation_item_paypal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DonationItemPaypalBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The id is written with a double underscore, donations__paypal_donate_button, while the
      // field name is donationsPaypalDonateButton, so searches by one spelling miss the other.
      id = R.id.donations__paypal_donate_button;
      Button donationsPaypalDonateButton = ViewBindings.findChildViewById(rootView, id);
      if (donationsPaypalDonateButton == null) {
        break missingId;
      }

      id = R.id.donations__paypal_title;
      TextView donationsPaypalTitle = ViewBindings.findChildViewById(rootView, id);
      if (donationsPaypalTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DonationItemPaypalBinding((LinearLayout) rootView, donationsPaypalDonateButton,
          donationsPaypalTitle);
    }
    // getResourceName turns id into a readable name, for example one ending in
    // id/donations__paypal_title, which the exception message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
