/*
 * Each task is built for one target, a full-size layout or a thumbnail, and the constructor leaves
 * the other field null. doInBackground decodes the first path off the main thread. onPostExecute
 * then runs on the main thread: it either fills the layout's image and hides its progress bar, or
 * hands the result to the thumbnail's onLoaded. Network pictures go through HttpClient.target, so
 * they follow the same server property as other requests.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.garvotor.outsdk.support.cservice.ViewAttachmentLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a picture in the background, from an http(s) URL or a local file path, and shows it in a
 * full-size ViewAttachmentLayout (whose progress bar it then hides) or in a reply's thumbnail.
 */
public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final ViewAttachmentLayout layout;
    private final ImageAttachmentView thumbnail;

    public ImageLoadTask(ViewAttachmentLayout layout) {
        this.layout = layout;
        this.thumbnail = null;
    }

    public ImageLoadTask(ImageAttachmentView thumbnail) {
        this.layout = null;
        this.thumbnail = thumbnail;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        // Only the first path is used; with no paths the result is null.
        return load(paths.length > 0 ? paths[0] : null);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (layout != null) {
            ViewAttachmentLayout.getImageView(layout).setImageBitmap(bitmap);
            // The progress bar is hidden even when the bitmap is null, so a failed load ends with
            // an empty image and no spinner.
            ViewAttachmentLayout.getProgressBar(layout).setVisibility(View.GONE);
        } else {
            thumbnail.onLoaded(bitmap);
        }
    }

    /** The decoded picture, or null when there is none or it cannot be read. */
    static Bitmap load(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            // No cookies are sent, unlike HttpClient's requests; the timeouts match its 20
            // seconds.
            URLConnection connection = new URL(HttpClient.target(path)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which the caller treats as
                // no picture.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
