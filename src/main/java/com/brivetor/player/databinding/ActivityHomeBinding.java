/*
 * Binds the home screen layout to typed fields for its eight required child views, along the same
 * inflate-then-bind path as the detail screen binding. bind walks the ids in a fixed order and
 * builds the object only when all of them are present. Otherwise it throws and names the first id
 * it could not find.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.player.R;

public final class ActivityHomeBinding implements ViewBinding {

    /**
     * Private root handed out by getRoot; the eight child fields below are public and final and
     * are set once by the constructor.
     */
    private final LinearLayout rootView;

    public final TextView btnBack;

    public final ImageView btnSearch;

    public final EditText etSearch;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final RecyclerView rvCategories;

    public final TextView tvEmpty;

    public final TextView tvTabTitle;

    private ActivityHomeBinding(LinearLayout rootView, TextView btnBack, ImageView btnSearch, EditText etSearch,
            ProgressBar progressBar, RecyclerView recyclerView, RecyclerView rvCategories, TextView tvEmpty,
            TextView tvTabTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSearch = btnSearch;
        this.etSearch = etSearch;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.rvCategories = rvCategories;
        this.tvEmpty = tvEmpty;
        this.tvTabTitle = tvTabTitle;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must not be null when attachToParent is true. The inflater still receives parent but
     * with attaching off, so the root gets layout params that match the container, and addView
     * attaches it afterwards.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every lookup is guarded by the one before it, so this order decides which id is reported
     * when several views are missing. With both etSearch and tvEmpty absent, etSearch is named
     * because the chain stops there.
     */
    public static ActivityHomeBinding bind(View rootView) {
        int id;
        id = R.id.btnBack;
        TextView btnBack = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btnSearch;
            ImageView btnSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnSearch != null) {
                id = R.id.etSearch;
                EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (etSearch != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            id = R.id.rvCategories;
                            RecyclerView rvCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (rvCategories != null) {
                                id = R.id.tvEmpty;
                                TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvEmpty != null) {
                                    id = R.id.tvTabTitle;
                                    TextView tvTabTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvTabTitle != null) {
                                        // The root must be a LinearLayout and each found view must
                                        // match its cast type; otherwise a ClassCastException ends
                                        // the bind instead of the exception below.
                                        return new ActivityHomeBinding((LinearLayout)rootView, btnBack, btnSearch,
                                                etSearch,progressBar,recyclerView,rvCategories,
                                                tvEmpty,tvTabTitle);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        // id still holds the last id tried, which is the missing one; getResourceName turns it
        // into a readable package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Satisfies ViewBinding with the narrower LinearLayout type.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
