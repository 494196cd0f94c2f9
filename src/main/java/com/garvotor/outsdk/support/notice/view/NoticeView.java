/*
 * Draws a notice box in code over a full-size dimmed layer that starts hidden. The box is 310 by
 * 260dp, with a title bar, a scrolling message and a confirm button. show fills in the texts and
 * makes the layer visible, and the static hide sets it back to GONE. One NoticeClickListener
 * handles clicks on both the layer and the button. The box itself is clickable, so taps inside it
 * do not reach the layer's listener. The close callback is only stored here and read back through
 * a static getter.
 */
package com.garvotor.outsdk.support.notice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.NoticeClickListener;
import com.qihoo.obfuscate.NoticeCloseCallback;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.Strings;

/**
 * A dialog component.
 *
 *
 */
public class NoticeView extends LinearLayout {
	private Context context;
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private LinearLayout dialogContainer;
	private ScrollView contentScroll;
	private ResourceUtils themeHelper;
	/**
	 * Field initialisers run before the constructor body, so this listener exists when the
	 * constructor and contentContainer attach it.
	 */
	private NoticeClickListener clickListener = new NoticeClickListener(this);

	public NoticeView(Context context) {
		super(context);
		this.context = context;
		themeHelper = ResourceUtils.getInstance(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		// Alpha 0xa0 is 160 of 255, a black layer about 63% opaque.
		setBackgroundColor(0xa0000000);
		setGravity(Gravity.CENTER);
		// Stays hidden until show is called.
		setVisibility(GONE);
		setOnClickListener(clickListener);
		dialogContainer = new LinearLayout(this.context);
		dialogContainer.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(this.context, 310), DisplayUtils.dpToPx(this.context, 260)));
		dialogContainer.setOrientation(LinearLayout.VERTICAL);
		// Being clickable makes the box consume taps, so only taps outside it reach the layer's
		// click listener.
		dialogContainer.setClickable(true);
		ResourceUtils.applyBackground(dialogContainer, -2080374620);
		// The helper adds the title bar before the content, which puts the title on top, and then
		// returns the same container.
		addView(dialogContainer(dialogContainer, this.context));
	}

	private View dialogContainer(LinearLayout dialogContainer, Context context) {
		dialogContainer.addView(titleContainer(context));
		dialogContainer.addView(contentContainer(context));
		return dialogContainer;
	}
	
	private View titleContainer(Context context) {
		LinearLayout titleContainer = new LinearLayout(context);
		titleContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 36)));
		titleContainer.setGravity(Gravity.CENTER_VERTICAL);
		ResourceUtils.applyBackground(titleContainer, -2080374619);
		titleContainer.setPadding(DisplayUtils.dpToPx(this.context, 15), 0, DisplayUtils.dpToPx(this.context, 15), 0);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		titleView = new TextView(context);
		titleView.setSingleLine();
		// Ellipsizing in the middle keeps both the start and the end of a long title.
		titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		titleView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(this.context, 16f));
		titleView.setTextColor(0xffeb6e09);
		titleView.setGravity(Gravity.CENTER);
		titleContainer.addView(titleView);
		return titleContainer;
	}

	private View contentContainer(Context context) {
		int sidePadding = DisplayUtils.dpToPx(context, 18);
		LinearLayout contentContainer = new LinearLayout(context);
		// Height 0 with weight 1 lets the content fill whatever height the 260dp box has left
		// below the 36dp title.
		contentContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		contentContainer.setPadding(sidePadding, DisplayUtils.dpToPx(context, 11), sidePadding, DisplayUtils.dpToPx(context, 3));
		// The scroll view also uses height 0 and weight 1. The button keeps its 40dp height and
		// margins, and the scroll view takes the rest, so long messages scroll instead of pushing
		// the button out.
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		contentParams.bottomMargin = DisplayUtils.dpToPx(context, 7);
		contentScroll = new ScrollView(context);
		contentScroll.setLayoutParams(contentParams);
		contentContainer.addView(contentScroll);
		messageView = new TextView(context);
		messageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Default message text, replaced when show is called.
		messageView.setText(Strings.getString(StringIds.retry_for_recharge));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(this.context, 13.3f));
		messageView.setTextColor(0xff4b4b47);
		// Each line is 1.2 times the normal height plus 3.4 pixels.
		messageView.setLineSpacing(3.4f, 1.2f);
		messageView.setGravity(Gravity.CENTER);
		contentScroll.addView(messageView);
		// A 200 by 40dp button, centred across the width by its gravity.
		LayoutParams confirmParams = new LayoutParams(DisplayUtils.dpToPx(context, 200), DisplayUtils.dpToPx(context, 40));
		confirmParams.topMargin = DisplayUtils.dpToPx(context, 7);
		confirmParams.bottomMargin = DisplayUtils.dpToPx(context, 15);
		confirmParams.gravity = Gravity.CENTER;
		confirmButton = new Button(context);
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(0xff857468);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(this.context, 14.7f));
		confirmButton.setText(Strings.getString(StringIds.confirm));
		// Uses the same listener as the dimmed layer.
		confirmButton.setOnClickListener(clickListener);
		ResourceUtils.applyStateBackground(confirmButton,
				-2080374629,
				-2080374627,
				-2080374627);
		contentContainer.addView(confirmButton);
		return contentContainer;
	}

	/**
	 * Sets both texts and then shows the layer. Passing null to TextView.setText shows empty text.
	 */
	public final void show(String title, String message) {
		confirmButton.setVisibility(View.VISIBLE);
		titleView.setText(title);
		messageView.setText(message);
        setVisibility(VISIBLE);
	}

	/**
	 * Null until setNoticeClosedListener is called, so the static getter can return null.
	 */
	private NoticeCloseCallback closedListener;

	public void setNoticeClosedListener(NoticeCloseCallback closedListener) {
		this.closedListener = closedListener;
	}

	public static NoticeCloseCallback getNoticeClosedListener(NoticeView view) {
		return view.closedListener;
	}

	/**
	 * Changes only the message text's alignment, for example Gravity.LEFT for long text.
	 */
	public void setNoticeGravity(int gravity) {
		messageView.setGravity(gravity);
	}

	/**
	 * Replaces the 310 by 260dp box size with values given in pixels.
	 */
	public void setNoticeParams(int width, int height) {
		dialogContainer.setLayoutParams(new LayoutParams(width, height));
	}
	
	/**
	 * Hides the layer but keeps the old texts; the next show overwrites them.
	 */
	public static void hide(NoticeView view) {
		view.setVisibility(GONE);
	}
}
