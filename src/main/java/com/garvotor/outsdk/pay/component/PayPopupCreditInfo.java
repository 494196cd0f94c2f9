/*
 * An editable number field with an error-coloured label under it, built in code by buildLayout.
 * Before buildLayout, setTipsLabel does nothing and setCurrentInfo only keeps the pair. refresh
 * applies the stored pair again, and getInputText reads what has been typed since.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An amount in yuan that the player may change, with a tips label under it that shows only when
 * it has text. The current info is a pair (cursor position, amount text); refresh shows it again
 * and drops what was typed since.
 */
public class PayPopupCreditInfo extends APayWidget {

	private EditText input;

	private TextView tipsLabel;

	private Pair<Integer, String> currentInfo;

	public PayPopupCreditInfo(Context context) {
		super(context);
	}

	@Override
	public void buildLayout(int viewType) {
		input = new EditText(mContext);
		// A generated id lets the tips label be placed BELOW the input with a RelativeLayout rule.
		input.setId(View.generateViewId());
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setTextColor(0xff333333);
		input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(14.7f));
		// Copies the widget's own enabled state, so a setEnabled call made before buildLayout
		// still reaches the input.
		input.setEnabled(isEnabled());
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tipsLabel = new TextView(mContext);
		tipsLabel.setTextColor(0xffe04040);
		tipsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(11));
		tipsLabel.setVisibility(GONE);
		LayoutParams tipsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipsParams.addRule(BELOW, input.getId());
		addView(tipsLabel, tipsParams);
	}

	public void setTipsLabel(String tips) {
		if (tipsLabel != null) {
			tipsLabel.setText(tips);
			// Null or empty text hides the label, so it takes no room.
			tipsLabel.setVisibility(tips == null || tips.length() == 0 ? GONE : VISIBLE);
		}
	}

	/** Shows info.second with the cursor at info.first (kept within the text). */
	public void setCurrentInfo(Pair<Integer, String> info) {
		currentInfo = info;
		if (input != null && info != null) {
			String text = info.second == null ? "" : info.second;
			input.setText(text);
			// Keeps the cursor index between 0 and the text length. For example, (9, "50") puts it
			// at 2, while (-1, "50") and a null index put it at 0.
			input.setSelection(Math.max(0, Math.min(info.first == null ? 0 : info.first, text.length())));
		}
	}

	/** Whether the player may change the amount. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (input != null) {
			input.setEnabled(enabled);
		}
	}

	/** The amount as it now reads, trimmed; null before buildLayout. */
	public String getInputText() {
		return input == null ? null : input.getText().toString().trim();
	}

	public void refresh() {
		// Shows the last pair again and replaces any typing since then. If no pair was ever set,
		// nothing changes.
		setCurrentInfo(currentInfo);
	}
}
