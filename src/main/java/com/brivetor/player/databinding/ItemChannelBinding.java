/*
 * Binds R.layout.item_channel, rooted at a MaterialCardView, to four descendants: a LinearLayout,
 * an ImageView and two TextViews. inflate builds the tree and delegates to bind, which checks the
 * four ids in field order and returns an instance only when all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first missing id. getRoot returns the
 * card itself.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brivetor.player.R;

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout channelInfoContainer;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView textViewChannelGroup;

  @NonNull
  public final TextView textViewChannelName;

  /**
   * Private; bind is the only caller, so the four view arguments are never null.
   */
  private ItemChannelBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout channelInfoContainer, @NonNull ImageView favoriteIcon,
      @NonNull TextView textViewChannelGroup, @NonNull TextView textViewChannelName) {
    this.rootView = rootView;
    this.channelInfoContainer = channelInfoContainer;
    this.favoriteIcon = favoriteIcon;
    this.textViewChannelGroup = textViewChannelGroup;
    this.textViewChannelName = textViewChannelName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the card receives parent's layout params; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order; e.g. when favoriteIcon is missing, id is left at
    // R.id.favoriteIcon, the two TextView lookups are skipped and the error names favoriteIcon.
    missingId: {
      id = R.id.channelInfoContainer;
      LinearLayout channelInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoContainer == null) {
        break missingId;
      }

      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.textViewChannelGroup;
      TextView textViewChannelGroup = ViewBindings.findChildViewById(rootView, id);
      if (textViewChannelGroup == null) {
        break missingId;
      }

      id = R.id.textViewChannelName;
      TextView textViewChannelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewChannelName == null) {
        break missingId;
      }

      return new ItemChannelBinding((MaterialCardView) rootView, channelInfoContainer, favoriteIcon,
          textViewChannelGroup, textViewChannelName);
    }
    // getResourceName converts the stored int id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
