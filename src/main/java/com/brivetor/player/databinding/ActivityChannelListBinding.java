/*
 * Wraps the view tree of R.layout.activity_channel_list and exposes ten of its descendants as
 * final typed fields, with the ConstraintLayout root reachable through getRoot. Both inflate
 * overloads build the tree and then hand it to bind, so bind is the one place where the fields are
 * looked up and checked. bind resolves the ten ids in a fixed order. It either returns an instance
 * with every field filled or throws a NullPointerException naming the first id it could not find,
 * so no instance holds a null field.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brivetor.player.R;

public final class ActivityChannelListBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; typed as ConstraintLayout because
   * bind casts the inflated root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnMovies;

  @NonNull
  public final MaterialButton btnSeries;

  @NonNull
  public final MaterialButton btnTv;

  @NonNull
  public final ChipGroup chipGroupCategories;

  @NonNull
  public final ChipGroup chipGroupCountries;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final RecyclerView recyclerViewChannels;

  @NonNull
  public final HorizontalScrollView scrollCategories;

  @NonNull
  public final HorizontalScrollView scrollCountries;

  @NonNull
  public final MaterialButtonToggleGroup toggleContentType;

  /**
   * Private constructor: instances come only from bind, which has already checked every view
   * argument for null.
   */
  private ActivityChannelListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnMovies, @NonNull MaterialButton btnSeries,
      @NonNull MaterialButton btnTv, @NonNull ChipGroup chipGroupCategories,
      @NonNull ChipGroup chipGroupCountries, @NonNull CircularProgressIndicator progressBar,
      @NonNull RecyclerView recyclerViewChannels, @NonNull HorizontalScrollView scrollCategories,
      @NonNull HorizontalScrollView scrollCountries,
      @NonNull MaterialButtonToggleGroup toggleContentType) {
    this.rootView = rootView;
    this.btnMovies = btnMovies;
    this.btnSeries = btnSeries;
    this.btnTv = btnTv;
    this.chipGroupCategories = chipGroupCategories;
    this.chipGroupCountries = chipGroupCountries;
    this.progressBar = progressBar;
    this.recyclerViewChannels = recyclerViewChannels;
    this.scrollCategories = scrollCategories;
    this.scrollCountries = scrollCountries;
    this.toggleContentType = toggleContentType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while leaving
    // the attaching to the next step; a true attachToParent with a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_channel_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labelled block
    // leaves id holding exactly the id that was not found; e.g. if btnTv is absent, btnMovies and
    // btnSeries pass, id equals R.id.btnTv and the seven later lookups never run.
    missingId: {
      id = R.id.btnMovies;
      MaterialButton btnMovies = ViewBindings.findChildViewById(rootView, id);
      if (btnMovies == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      MaterialButton btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.btnTv;
      MaterialButton btnTv = ViewBindings.findChildViewById(rootView, id);
      if (btnTv == null) {
        break missingId;
      }

      id = R.id.chipGroupCategories;
      ChipGroup chipGroupCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategories == null) {
        break missingId;
      }

      id = R.id.chipGroupCountries;
      ChipGroup chipGroupCountries = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCountries == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewChannels;
      RecyclerView recyclerViewChannels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChannels == null) {
        break missingId;
      }

      id = R.id.scrollCategories;
      HorizontalScrollView scrollCategories = ViewBindings.findChildViewById(rootView, id);
      if (scrollCategories == null) {
        break missingId;
      }

      id = R.id.scrollCountries;
      HorizontalScrollView scrollCountries = ViewBindings.findChildViewById(rootView, id);
      if (scrollCountries == null) {
        break missingId;
      }

      id = R.id.toggleContentType;
      MaterialButtonToggleGroup toggleContentType = ViewBindings.findChildViewById(rootView, id);
      if (toggleContentType == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new ActivityChannelListBinding((ConstraintLayout) rootView, btnMovies, btnSeries,
          btnTv, chipGroupCategories, chipGroupCountries, progressBar, recyclerViewChannels,
          scrollCategories, scrollCountries, toggleContentType);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks;
    // the local String may share its name with the block label because Java keeps labels and
    // variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
