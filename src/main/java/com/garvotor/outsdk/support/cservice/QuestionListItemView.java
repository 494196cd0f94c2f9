/*
 * Builds a list row in code with two lines. The top line has a last-update label that takes the
 * spare width and a status label at its right. The second line has up to two lines of content
 * followed by an icon. The constructor creates every child view once. bind(ServiceItem) only sets
 * text, colours and the status background, so the same row can show one item after another.
 */
package com.garvotor.outsdk.support.cservice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.obfuscate.ServiceItem;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.Strings;

/**
 * List item view showing a question's last update time, reply status and content.
 *
 */
public class QuestionListItemView extends LinearLayout {
	/**
	 * Kept so bind can convert dp values for the status padding.
	 */
	private Context context;
	private TextView updateTimeView;
	private TextView contentView;
	private TextView statusView;
	private ResourceUtils themeHelper;
	
	public QuestionListItemView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		themeHelper = ResourceUtils.getInstance(context);
		updateTimeView = new TextView(this.context);
		updateTimeView.setSingleLine();
		updateTimeView.setTextColor(Color.LTGRAY);
		// Bottom padding of 10dp separates the time line from the content line below it.
		updateTimeView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 10));
		updateTimeView.setEllipsize(TextUtils.TruncateAt.END);
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(context, 13.3f));
		statusView = new TextView(this.context);
		statusView.setSingleLine();
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(context, 12));
        LinearLayout contentLayout = new LinearLayout(this.context);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 with wrap width gives the content text whatever the icon leaves, so long text
        // is cut by the ellipsis instead of pushing the icon out of the row.
        LinearLayout.LayoutParams params = newWrapParams();
        params.weight = 1;
        contentView = new TextView(this.context);
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        // Adds 20 pixels between lines with a multiplier of 1.
        contentView.setLineSpacing(20f, 1);
		contentView.setTextColor(Color.BLACK);
		contentView.setPadding(0, DisplayUtils.dpToPx(context, 5f), DisplayUtils.dpToPx(context, 5), 0);
		contentView.setLayoutParams(params);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.spToPx(context, 13.3f));
        contentLayout.addView(contentView);
        // The icon sits at the right end of the content line and keeps its own wrap size.
        ImageView view = new ImageView(this.context);
        view.setImageDrawable(ResourceUtils.getDrawable(67108967));
        contentLayout.addView(view, newWrapParams());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Children of this vertical layout stack in the order they are added, so the time and
        // status line goes above contentLayout, which is added later.
        addView(layout, generateDefaultLayoutParams());
        // A new params object is needed because the earlier one already belongs to contentView.
        // Weight 1 on the time label pushes statusView to the right edge.
        params = newWrapParams();
        params.weight = 1;
        layout.addView(updateTimeView, params);
        layout.addView(statusView, newWrapParams());
        addView(contentLayout, generateDefaultLayoutParams());
        // Pressed and normal backgrounds for the whole row, passed as three drawable ids to
        // ResourceUtils.
        ResourceUtils.applyStateBackground(this, -2080374676, -2080374677, -2080374676);
		setPadding(DisplayUtils.dpToPx(context, 10f),DisplayUtils.dpToPx(context, 10f), DisplayUtils.dpToPx(context, 10f), DisplayUtils.dpToPx(context, 10f));
	}
	
	private static LinearLayout.LayoutParams newWrapParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public final QuestionListItemView bind(ServiceItem item) {
		// A fixed label is put in front of updateTime. A null updateTime would appear as the text
		// "null", because that is how Java string concatenation works.
		updateTimeView.setText("最后更新："+item.updateTime);
		// Type 2 gets a highlighted badge with white text. Type 3 gets the grey replied text, and
		// any other type gets the grey sent text.
		if (item.type == 2) {
			ResourceUtils.applyBackground(statusView, -2080374607);
			statusView.setText(Strings.getString(StringIds.cservice_new_replied));
			statusView.setTextColor(Color.WHITE);
		} else {
			// Removes a badge left on a reused row by an earlier type 2 item.
			statusView.setBackgroundDrawable(null);
			statusView.setTextColor(Color.LTGRAY);
			if (item.type == 3) {
				statusView.setText(Strings.getString(StringIds.cservice_had_reply));
			} else {
				statusView.setText(Strings.getString(StringIds.cservice_had_send));
			}
		}
		// Set after either background change, because setting a background drawable can replace a
		// view's padding with the drawable's own padding.
		statusView.setPadding(DisplayUtils.dpToPx(context, 4), 0, DisplayUtils.dpToPx(context, 4), 0);
		contentView.setText(item.content);
		return this;
	}
}
