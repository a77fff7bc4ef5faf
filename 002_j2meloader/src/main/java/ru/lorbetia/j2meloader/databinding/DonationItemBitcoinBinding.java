/*
 * Binds donation_item_bitcoin: a Button and a title TextView under a LinearLayout root. inflate
 * builds the views and hands the root to bind. bind finds the button and then the title, returning
 * a binding only when both exist. Otherwise it throws naming the missing id.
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

public final class DonationItemBitcoinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button donationsBitcoinButton;

  @NonNull
  public final TextView donationsBitcoinTitle;

  /**
   * Private, so every instance comes from bind after both lookups succeed.
   */
  private DonationItemBitcoinBinding(@NonNull LinearLayout rootView,
      @NonNull Button donationsBitcoinButton, @NonNull TextView donationsBitcoinTitle) {
    this.rootView = rootView;
    this.donationsBitcoinButton = donationsBitcoinButton;
    this.donationsBitcoinTitle = donationsBitcoinTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DonationItemBitcoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DonationItemBitcoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.donation_item_bitcoin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DonationItemBitcoinBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The id has a double underscore, donations__bitcoin_button, while the field drops it as
      // donationsBitcoinButton, so searching for one name will not find the other.
      id = R.id.donations__bitcoin_button;
      Button donationsBitcoinButton = ViewBindings.findChildViewById(rootView, id);
      if (donationsBitcoinButton == null) {
        break missingId;
      }

      id = R.id.donations__bitcoin_title;
      TextView donationsBitcoinTitle = ViewBindings.findChildViewById(rootView, id);
      if (donationsBitcoinTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new DonationItemBitcoinBinding((LinearLayout) rootView, donationsBitcoinButton,
          donationsBitcoinTitle);
    }
    // Reached only via a break, so id is the lookup that failed. For example, it is
    // R.id.donations__bitcoin_title when the button exists but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
