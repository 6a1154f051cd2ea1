/*
 * Binds R.layout.item_playlist, rooted at a MaterialCardView, to two TextView descendants exposed
 * as textViewPlaylistName and textViewPlaylistDescription. inflate forwards the inflated tree to
 * bind, which checks both ids and throws a NullPointerException naming whichever was missing
 * first, so instances always carry both views.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brivetor.player.R;

public final class ItemPlaylistBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView textViewPlaylistDescription;

  @NonNull
  public final TextView textViewPlaylistName;

  private ItemPlaylistBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView textViewPlaylistDescription, @NonNull TextView textViewPlaylistName) {
    this.rootView = rootView;
    this.textViewPlaylistDescription = textViewPlaylistDescription;
    this.textViewPlaylistName = textViewPlaylistName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the card unattached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The description id is checked before the name id, so if both are absent the exception names
    // textViewPlaylistDescription.
    missingId: {
      id = R.id.textViewPlaylistDescription;
      TextView textViewPlaylistDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlaylistDescription == null) {
        break missingId;
      }

      id = R.id.textViewPlaylistName;
      TextView textViewPlaylistName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlaylistName == null) {
        break missingId;
      }

      // Argument order follows the constructor: description first, then name; the root must be a
      // MaterialCardView or the cast throws.
      return new ItemPlaylistBinding((MaterialCardView) rootView, textViewPlaylistDescription,
          textViewPlaylistName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
