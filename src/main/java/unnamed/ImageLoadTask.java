/*
 * Opens the URL stream on the calling thread, so it must run off the main thread, where Android
 * forbids network access. It decodes the stream into a bitmap and posts it to the view with
 * runOnUiThread, and try-with-resources closes the stream on both success and failure.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Downloads an image off the main thread and sets it on the view; a failure keeps what it shows. */
public final class ImageLoadTask implements Runnable {
    private final String url;
    private final Activity activity;
    private final ImageView view;

    /** id: 6, ForceUpdateActivity's image, is the only body. */
    public ImageLoadTask(String url, Activity activity, ImageView view, int id) {
        this.url = url;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and that case is skipped the
            // same way as an IOException.
            if (bitmap != null) activity.runOnUiThread(() -> view.setImageBitmap(bitmap));
        } catch (IOException ignored) {
        }
    }
}
