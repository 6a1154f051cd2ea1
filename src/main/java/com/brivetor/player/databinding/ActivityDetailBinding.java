/*
 * Wraps the detail screen layout so callers reach its fourteen child views through typed final
 * fields instead of repeated lookups. Callers either inflate the layout, which ends in bind, or
 * pass an existing root straight to bind. bind looks up every required view in a fixed order and
 * builds the object only when all of them are found. The private constructor sets each field once
 * and nothing changes them afterwards, so a binding stays tied to the one view tree it was built
 * from.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.player.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root view
 * through getRoot.
 */
public final class ActivityDetailBinding implements ViewBinding {

    /**
     * Root of the bound tree; it is kept private and handed out through getRoot, which narrows the
     * return type to LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextView btnBack;

    public final TextView btnPlay;

    public final ImageView ivDetailPoster;

    public final ProgressBar progressDetail;

    public final RecyclerView rvEpisodes;

    public final RecyclerView rvSeasons;

    public final ScrollView scrollPlot;

    public final TextView tvDetailCast;

    public final TextView tvDetailDirector;

    public final TextView tvDetailGenre;

    public final TextView tvDetailPlot;

    public final TextView tvDetailRating;

    public final TextView tvDetailTitle;

    public final TextView tvDetailYear;

    /**
     * Only bind calls this, and bind has already checked every argument for null, so no field of a
     * built binding is ever null.
     */
    private ActivityDetailBinding(LinearLayout rootView, TextView btnBack, TextView btnPlay, ImageView ivDetailPoster,
            ProgressBar progressDetail, RecyclerView rvEpisodes, RecyclerView rvSeasons, ScrollView scrollPlot,
            TextView tvDetailCast, TextView tvDetailDirector, TextView tvDetailGenre, TextView tvDetailPlot,
            TextView tvDetailRating, TextView tvDetailTitle, TextView tvDetailYear) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnPlay = btnPlay;
        this.ivDetailPoster = ivDetailPoster;
        this.progressDetail = progressDetail;
        this.rvEpisodes = rvEpisodes;
        this.rvSeasons = rvSeasons;
        this.scrollPlot = scrollPlot;
        this.tvDetailCast = tvDetailCast;
        this.tvDetailDirector = tvDetailDirector;
        this.tvDetailGenre = tvDetailGenre;
        this.tvDetailPlot = tvDetailPlot;
        this.tvDetailRating = tvDetailRating;
        this.tvDetailTitle = tvDetailTitle;
        this.tvDetailYear = tvDetailYear;
    }

    /**
     * Shorthand for inflating with no parent: the root is not attached and gets no layout params
     * from a container.
     */
    public static ActivityDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, otherwise addView throws.
     */
    public static ActivityDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attaching forced off lets the inflater give the root layout params
        // that suit the parent without adding it. The root is then attached separately below, so
        // bind always receives the root itself rather than the parent that an attaching inflate
        // would return.
        View root = inflater.inflate(R.layout.activity_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view in turn and nests the next lookup inside the previous null
     * check, so it stops at the first missing view. Each cast assumes the id belongs to a view of
     * that type; a layout that gives one of these ids to another widget type fails with
     * ClassCastException rather than reaching the error below.
     */
    public static ActivityDetailBinding bind(View rootView) {
        // Declared outside the nested checks so its last value is still there on the error path
        // after the blocks close.
        int id;
        id = R.id.btnBack;
        TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btnPlay;
            TextView btnPlay = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnPlay != null) {
                id = R.id.ivDetailPoster;
                ImageView ivDetailPoster = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivDetailPoster != null) {
                    id = R.id.progressDetail;
                    ProgressBar progressDetail = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (progressDetail != null) {
                        id = R.id.rvEpisodes;
                        RecyclerView rvEpisodes = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (rvEpisodes != null) {
                            id = R.id.rvSeasons;
                            RecyclerView rvSeasons = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (rvSeasons != null) {
                                id = R.id.scrollPlot;
                                ScrollView scrollPlot = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                if (scrollPlot != null) {
                                    id = R.id.tvDetailCast;
                                    TextView tvDetailCast = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvDetailCast != null) {
                                        id = R.id.tvDetailDirector;
                                        TextView tvDetailDirector = (TextView) ViewBindings.findChildViewById(rootView,
                                                id);
                                        if (tvDetailDirector != null) {
                                            id = R.id.tvDetailGenre;
                                            TextView tvDetailGenre = (TextView) ViewBindings.findChildViewById(rootView,
                                                    id);
                                            if (tvDetailGenre != null) {
                                                id = R.id.tvDetailPlot;
                                                TextView tvDetailPlot = (TextView) ViewBindings.findChildViewById(
                                                        rootView, id);
                                                if (tvDetailPlot != null) {
                                                    id = R.id.tvDetailRating;
                                                    TextView tvDetailRating = (TextView) ViewBindings.findChildViewById(
                                                            rootView, id);
                                                    if (tvDetailRating != null) {
                                                        id = R.id.tvDetailTitle;
                                                        TextView tvDetailTitle = (TextView) ViewBindings.findChildViewById(
                                                                rootView, id);
                                                        if (tvDetailTitle != null) {
                                                            id = R.id.tvDetailYear;
                                                            TextView tvDetailYear = (TextView) ViewBindings.findChildViewById(
                                                                    rootView, id);
                                                            if (tvDetailYear != null) {
                                                                // Casting the root assumes the layout's top-level
                                                                // view is a LinearLayout; any other root fails here
                                                                // with ClassCastException.
                                                                return new ActivityDetailBinding((LinearLayout)rootView,
                                                                        btnBack,btnPlay,ivDetailPoster,
                                                                        progressDetail,rvEpisodes,rvSeasons,
                                                                        scrollPlot,tvDetailCast,tvDetailDirector,
                                                                        tvDetailGenre,tvDetailPlot,tvDetailRating,
                                                                        tvDetailTitle,tvDetailYear);
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null. For example, if btnBack and btnPlay are
        // found but ivDetailPoster is not, id still equals R.id.ivDetailPoster, and its full
        // resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is ever returned: a missing view always ends in this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the root captured at bind time; the LinearLayout return type spares callers a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
