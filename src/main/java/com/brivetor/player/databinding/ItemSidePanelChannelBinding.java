/*
 * Binds R.layout.item_side_panel_channel, rooted at a LinearLayout, to a single TextView field.
 * Both inflate overloads end in bind, which finds the TextView by id or throws a
 * NullPointerException with its resource name, so the field is never null on a returned instance.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.player.R;

public final class ItemSidePanelChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewSidePanelChannelName;

  private ItemSidePanelChannelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewSidePanelChannelName) {
    this.rootView = rootView;
    this.textViewSidePanelChannelName = textViewSidePanelChannelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSidePanelChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSidePanelChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, shapes the root's layout params; the view is added to parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_side_panel_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSidePanelChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A one-lookup labelled block: break skips the constructor call and falls through to the
    // exception with id still set to the TextView's id.
    missingId: {
      id = R.id.textViewSidePanelChannelName;
      TextView textViewSidePanelChannelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewSidePanelChannelName == null) {
        break missingId;
      }

      return new ItemSidePanelChannelBinding((LinearLayout) rootView, textViewSidePanelChannelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
