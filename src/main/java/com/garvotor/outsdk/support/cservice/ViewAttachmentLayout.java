/*
 * Shows an attachment image over a half-transparent grey layer, with a progress spinner centred on
 * top of the image. The context must be an Activity, or the constructor's cast throws. setImage
 * hands this layout and the path to an ImageLoadTask. The static getters expose the two child
 * views to code that holds the layout.
 */
package com.garvotor.outsdk.support.cservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qihoo.obfuscate.ImageLoadTask;

public class ViewAttachmentLayout extends FrameLayout {
    private Activity activity;
    private ImageView imageView;
    private ProgressBar progressBar;
    
    public ViewAttachmentLayout(Context context) {
        super(context);
        activity = (Activity)context;
        // Alpha 125 of 255 gives a roughly half-opaque grey.
        setBackgroundColor(Color.argb(125, 125, 125, 125));
        imageView = new ImageView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
        progressBar = new ProgressBar(activity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Added after the image view, so the spinner is drawn over it.
        addView(progressBar, params);
    }
    
    public void setImage(String path) {
        // Each call creates and runs a new task, with the path as its only argument.
        new ImageLoadTask(this).execute(path);
    }
    
    public static ImageView getImageView(ViewAttachmentLayout layout) {
        return layout.imageView;
    }
    
    public static ProgressBar getProgressBar(ViewAttachmentLayout layout) { 
        return layout.progressBar;
    }
}
