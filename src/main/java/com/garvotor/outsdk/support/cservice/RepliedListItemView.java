/*
 * Builds a chat-style row: a centred timestamp above a bubble that holds an icon, the message text
 * and, when present, a 60dp image thumbnail. bind lays the bubble out by item.status. Status 1
 * aligns it right and hides the icon; any other status aligns it left and shows the icon.
 * lastStatus remembers the layout already applied, so the layout is redone only when the status
 * changes. The static highDensity flag, set by updateHighDensity, picks one of two bubble
 * drawables for each side and is shared by every row. The attachment view is created on the first
 * item that has one, then detached and added again on later binds.
 */
package com.garvotor.outsdk.support.cservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.ImageAttachmentView;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.obfuscate.ServiceItem;

/**
 * List item view showing a single message with an optional image attachment.
 *
 *
 */
public class RepliedListItemView extends LinearLayout {
	/**
	 * Static, so one density check serves all rows. It stays true until updateHighDensity is
	 * called.
	 */
	private static boolean highDensity = true;
    private TextView titleView;
	private Context context;
	private FrameLayout bubbleContainer;
	private LinearLayout contentLayout;
	private ImageView iconView;
	private TextView messageView;
	private ImageAttachmentView imageAttachment;
	private ResourceUtils themeHelper;
	/**
	 * Kept so the attachment block reads hasAttachment and attachmentUrl from the item just bound.
	 */
	private ServiceItem item;
	/**
	 * Starts at -1 so the first bind with any other status applies the side layout.
	 */
	private int lastStatus = -1;
	
	public RepliedListItemView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		themeHelper = ResourceUtils.getInstance(context);
		titleView = new TextView(this.context);
		titleView.setSingleLine();
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.LTGRAY);
        addView(titleView, generateDefaultLayoutParams());
        bubbleContainer = new FrameLayout(this.context);
        addView(bubbleContainer, generateDefaultLayoutParams());
        contentLayout = new LinearLayout(this.context);
        // Wrap-sized inside the FrameLayout, so the gravity set in bind can move the bubble to the
        // left or right edge.
        bubbleContainer.addView(contentLayout, new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(this.context);
        // FIT_XY stretches the icon to fill the 30dp square given below.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(ResourceUtils.getDrawable(67108944));
        contentLayout.addView(iconView,
        		new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 30),
        				DisplayUtils.dpToPx(context, 30)));
        messageView = new TextView(this.context);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(context, 13.3f));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(messageView, new LinearLayout.
        		LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public final RepliedListItemView bind(ServiceItem item) {
		this.item = item;
		titleView.setText(item.updateTime);
		messageView.setText(item.content);
		// This is the params object already attached to contentLayout, so setting its gravity
		// changes the live layout.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
		// Skipped when the status matches the previous bind. For example, two status 1 items in a
		// row keep the right-side layout without setting it again.
		if (lastStatus != item.status) {
			if (item.status == 1) {
				bubbleContainer.setPadding(DisplayUtils.dpToPx(context, 20), 0, DisplayUtils.dpToPx(context, 20), 0);
				messageView.setBackgroundDrawable(ResourceUtils.getDrawable(
						highDensity ? -2080374755
								: -2080374756));
				layoutParams.gravity = Gravity.RIGHT;
				// The 17dp and 10dp horizontal padding values swap between the two branches, so
				// each side mirrors the other.
				messageView.setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 5),
						DisplayUtils.dpToPx(context, 17), DisplayUtils.dpToPx(context, 5));
				iconView.setVisibility(View.GONE);
			} else {
				bubbleContainer.setPadding(DisplayUtils.dpToPx(context, 20), 0, DisplayUtils.dpToPx(context, 20), 0);
				messageView.setBackgroundDrawable(ResourceUtils.getDrawable(
						highDensity ? -2080374753
								: -2080374754));
				layoutParams.gravity = Gravity.LEFT;
				messageView.setPadding(DisplayUtils.dpToPx(context, 17), DisplayUtils.dpToPx(context, 5),
						DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 5));
				iconView.setVisibility(View.VISIBLE);
			}
			lastStatus = item.status;
		}
		if (item.hasAttachment) {
			// Created once and reused for every later item that has an attachment.
			if (imageAttachment == null) {
				imageAttachment = new ImageAttachmentView(this, context);
				ResourceUtils.applyBackground(imageAttachment, -2080374623);
				imageAttachment.setPadding(3, 2, 3, 4);
				imageAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				// A view can have only one parent, and addView throws IllegalStateException if the
				// view is still attached. So the reused view is removed from wherever it sits
				// before being added back.
				imageAttachment.release();
				ViewParent parent = imageAttachment.getParent();
				if (parent != null) {
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(imageAttachment);
					}
				}
			}
			// Added after the message text as a 60dp square.
			contentLayout.addView(imageAttachment, new LinearLayout.
				LayoutParams(	DisplayUtils.dpToPx(context, 60),
					  DisplayUtils.dpToPx(context, 60)));
			if (imageAttachment != null && this.item.hasAttachment) {
				// Starts a load only when ImageAttachmentView.isLoaded reports no image yet.
				if (!ImageAttachmentView.isLoaded(imageAttachment)) {
					imageAttachment.loadImage(this.item.attachmentUrl);
				}
			}
		} else if (imageAttachment != null) {
			// When the new item has no attachment, the view is removed and released but kept for
			// later reuse.
			contentLayout.removeView(imageAttachment);
			imageAttachment.release();
		}
		return this;
	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The threshold is 240
	 * dpi: a 320 dpi display sets the flag true and a 160 dpi display sets it false. The result
	 * changes the shared flag for every row bound afterwards.
	 */
	public static boolean updateHighDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		highDensity = metrics.densityDpi >= 240;
		return highDensity;
	}
	
}
