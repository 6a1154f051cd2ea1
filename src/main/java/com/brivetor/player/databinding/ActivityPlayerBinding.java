/*
 * Looks up the player layout's PlayerView and error text once and keeps them as fields. Both
 * inflate overloads end in bind, which returns a holder only when both children exist. Otherwise
 * it throws, naming the missing id. bind casts the root to FrameLayout, so the layout's root must
 * be one.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.player.R;

/**
 * Holds the views of the media3 player layout.
 */
public final class ActivityPlayerBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final PlayerView playerView;

    public final TextView tvError;

    private ActivityPlayerBinding(FrameLayout rootView, PlayerView playerView, TextView tvError) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.tvError = tvError;
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The checks in bind run whether or not the root was attached to the parent.
        return bind(root);
    }

    public static ActivityPlayerBinding bind(View rootView) {
        int id;
        // If either lookup returns null, the break skips the return with id still set to the view
        // that failed, and that id feeds the error message.
        missingId: {
            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) break missingId;
            id = R.id.tvError;
            TextView tvError = ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) break missingId;
            return new ActivityPlayerBinding((FrameLayout) rootView, playerView, tvError);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
