/*
 * Looks up the login layout's views once and keeps them in typed fields. inflate creates the
 * layout and passes its root to bind, which builds the holder only when every required child is
 * found. bind casts the root to LinearLayout, so the layout's root must be one.
 */
package com.brivetor.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivetor.player.R;

/**
 * Holds the views of the login layout.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * Returned by getRoot with its concrete type rather than as a plain View.
     */
    private final LinearLayout rootView;

    public final Button btnLogin;

    public final EditText etPassword;

    public final EditText etUsername;

    public final ImageView ivAppLogo;

    public final ProgressBar progressBar;

    public final TextView tvAnnouncement;

    public final TextView tvAppName;

    private ActivityLoginBinding(LinearLayout rootView, Button btnLogin, EditText etPassword, EditText etUsername,
            ImageView ivAppLogo, ProgressBar progressBar, TextView tvAnnouncement, TextView tvAppName) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.ivAppLogo = ivAppLogo;
        this.progressBar = progressBar;
        this.tvAnnouncement = tvAnnouncement;
        this.tvAppName = tvAppName;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, and adding it by hand afterwards has the same effect. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        // Always holds the id currently being looked up, so after a miss it names the view that
        // was not found.
        int id;
        // This is a labelled block: any break skips the return and lands on the error below, with
        // no nesting needed.
        missingId: {
            id = R.id.btnLogin;
            Button btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) break missingId;
            id = R.id.etPassword;
            EditText etPassword = ViewBindings.findChildViewById(rootView, id);
            if (etPassword == null) break missingId;
            id = R.id.etUsername;
            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) break missingId;
            id = R.id.ivAppLogo;
            ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivAppLogo == null) break missingId;
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;
            id = R.id.tvAnnouncement;
            TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnouncement == null) break missingId;
            id = R.id.tvAppName;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) break missingId;
            return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, etPassword, etUsername, ivAppLogo,
                    progressBar, tvAnnouncement, tvAppName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A layout that lacks one of these views therefore fails here, at bind time, with its
        // resource name in the message, rather than failing later on first use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
