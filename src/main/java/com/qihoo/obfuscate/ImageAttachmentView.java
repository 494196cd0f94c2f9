/*
 * A thumbnail that tracks its own load. loadImage remembers the URL and starts an ImageLoadTask,
 * which later calls onLoaded on the main thread with the picture. release cancels that task and
 * clears the view, and isLoaded reports whether a picture is shown. A tap lays a
 * ViewAttachmentLayout over the activity's content and asks it to show the same URL.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotor.outsdk.support.cservice.RepliedListItemView;
import com.garvotor.outsdk.support.cservice.ViewAttachmentLayout;

/**
 * A reply's picture as a thumbnail: loadImage fetches it in the background; a tap shows it full
 * size over the screen in a ViewAttachmentLayout, which a tap closes again.
 */
public final class ImageAttachmentView extends ImageView implements View.OnClickListener {
    private String url;
    private boolean loaded;
    private ImageLoadTask task;

    public ImageAttachmentView(RepliedListItemView owner, Context context) {
        super(context);
        setOnClickListener(this);
    }

    public static boolean isLoaded(ImageAttachmentView view) {
        return view.loaded;
    }

    public void loadImage(String url) {
        this.url = url;
        // A new task is made for each load, because an AsyncTask can run only once.
        task = new ImageLoadTask(this);
        task.execute(url);
    }

    /** Stops a load under way and drops the picture, so the view can show another. */
    public void release() {
        if (task != null) {
            // Cancelling with true may interrupt the background work; a cancelled task does not
            // deliver onPostExecute, so onLoaded will not run for it.
            task.cancel(true);
            task = null;
        }
        setImageDrawable(null);
        loaded = false;
    }

    void onLoaded(Bitmap bitmap) {
        task = null;
        setImageBitmap(bitmap);
        // A failed load gives a null bitmap, which clears the image and leaves loaded false.
        loaded = bitmap != null;
    }

    @Override
    public void onClick(View view) {
        // Without a URL a tap does nothing.
        if (url == null || url.length() == 0) {
            return;
        }
        // A new overlay is built on every tap; the cast below requires this view to live in an
        // Activity.
        final ViewAttachmentLayout layout = new ViewAttachmentLayout(getContext());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
        });
        ((Activity) getContext()).addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setImage(url);
    }
}
