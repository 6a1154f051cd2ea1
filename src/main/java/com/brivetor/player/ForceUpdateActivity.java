package com.brivetor.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionClickListener;
import unnamed.BaseActivity;
import unnamed.ImageLoadTask;

import kotlin.text.StringsKt;

/**
 * Blocco modale aggiornamento obbligatorio.
 * Nessun accesso all'app finché non si aggiorna.
 */
public final class ForceUpdateActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);

        // Missing extras become empty strings, so the later isBlank and startsWith checks never
        // see null.
        String url   = getIntent().getStringExtra("url");   if (url == null)   url = "";
        String image = getIntent().getStringExtra("image"); if (image == null) image = "";
        String msg   = getIntent().getStringExtra("message"); if (msg == null) msg = "";
        // A message that is empty or only whitespace falls back to the default text.
        final String bodyText = StringsKt.isBlank(msg)
            ? "Per continuare, installa la versione più recente di IPTV Player." : msg;

        // ── Layout root ──────────────────────────────────────────────────────
        final int pad = dpToPx(28);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFF05060A); // sfondo scuro

        // Immagine
        final ImageView iv = new ImageView(this);
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.drawable.app_icon);
        // Fixed 240x135 dp box. With adjustViewBounds and CENTER_INSIDE the image keeps its aspect
        // ratio inside it.
        root.addView(iv, new LinearLayout.LayoutParams(
            dpToPx(240), dpToPx(135)));

        // Titolo
        TextView title = new TextView(this);
        title.setText("Aggiornamento obbligatorio");
        title.setTextColor(0xFFEAF0FF); // quasi bianco
        title.setTextSize(25f);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        title.setPadding(0, dpToPx(20), 0, dpToPx(8));
        root.addView(title);

        // Corpo
        TextView body = new TextView(this);
        body.setText(bodyText);
        body.setTextColor(0xFFB7C4E0); // grigio chiaro
        body.setTextSize(15f);
        body.setGravity(Gravity.CENTER);
        body.setLineSpacing(0f, 1.15f);
        body.setPadding(dpToPx(20), 0, dpToPx(20), dpToPx(22));
        root.addView(body);

        // Pulsante aggiorna
        TextView btn = new TextView(this);
        btn.setText("AGGIORNA ORA");
        btn.setTextColor(0xFFFFFFFF);
        btn.setTextSize(16f);
        btn.setGravity(Gravity.CENTER);
        btn.setTypeface(btn.getTypeface(), android.graphics.Typeface.BOLD);
        btn.setBackgroundColor(0xFF4F8CFF); // blu
        btn.setPadding(dpToPx(34), dpToPx(14), dpToPx(34), dpToPx(14));
        btn.setFocusable(true);
        btn.setClickable(true);
        // Action code 1 plus the url. When the extra was absent this is the empty string.
        btn.setOnClickListener(new ActionClickListener(this, 1, url));
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(btn, bp);

        setContentView(root);

        // Carica immagine in background (solo HTTPS)
        if (StringsKt.startsWith(image, "https://", false)) {
            new Thread(new ImageLoadTask(image, this, iv, 6)).start();
        }
    }

    // Tasto back disabilitato: nessun accesso finché non si aggiorna
    @Override public final void onBackPressed() { }

    public final int dpToPx(int dp) {
        // Scales by display density and truncates toward zero. On a 2.75 density screen, 28 dp
        // gives 77 px and 135 dp gives 371 px (371.25 truncated).
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
