/*
 * Builds a scrollable bank-card detail screen with an account header, the card's per-payment and
 * monthly limits, a security section holding an editable verification amount, and a compensation
 * banner, and starts the background tasks that query limits, load the card's bind data and unbind
 * the card. buildLayout must run first, because it creates the limit labels and creditInfoView,
 * and setBindCard and refreshLimit skip their work while those are null. Each task lives in a
 * field, so starting a new request of the same kind cancels the one still running. The static
 * accessors let callback objects, which are built with this view, read lastAmount, creditInfoView
 * and context and clear the task fields. When viewType is 65282 the limit cells and the banner are
 * laid out side by side; any other value stacks them.
 */
package com.garvotor.outsdk.support.accountsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.obfuscate.BindCardTaskCallback;
import com.qihoo.obfuscate.UnbindCardCallback;
import com.qihoo.obfuscate.LimitQueryCallback;
import com.qihoo.obfuscate.AmountProvider;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.PayPageType;
import com.qihoo.obfuscate.LoadingDialog;
import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.BindCardTask;
import com.qihoo.obfuscate.LimitQueryTask;
import com.qihoo.obfuscate.UnbindCardTask;
import com.qihoo.obfuscate.ResourceUtils;
import com.garvotor.outsdk.pay.component.APayWidget;
import com.garvotor.outsdk.pay.component.PayImgTextView;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;

public class BindCardDetailView extends APayWidget {

	private PayPopupCreditInfo creditInfoView;

	private LinearLayout contentLayout;

	private Context context;

	/**
	 * Used as the header's view id so the scroll view can be anchored BELOW it; it must not clash
	 * with other ids inside this RelativeLayout.
	 */
	private static final int accountInfoId = PayPageType.PAY_CARD_DETAIL_ACCOUNT_INFO.ordinal();

	/**
	 * Created in buildLayout and still null before it runs, in which case setBindCard leaves them
	 * alone.
	 */
	private TextView singleLimitText, monthlyLimitText;

	/**
	 * Holds the last amount sent for a limit query, in the units the user types; refreshLimit
	 * multiplies it by 100 for the request. The starting value of 200 means an input of "200"
	 * triggers no query until the amount changes.
	 */
	private long lastAmount = 200;

	/**
	 * Each task field holds the running task, or null once it has been cleared or none was
	 * started.
	 */
	private LimitQueryTask limitQueryTask;

	private UnbindCardTask unbindCardTask;

	private BindCardTask bindCardTask;

	public BindCardDetailView(Context context) {
		super(context);
		this.context = context;
	}

	// Accessors used by the task callbacks.
	public static long getLastAmount(BindCardDetailView view) {
		return view.lastAmount;
	}

	/**
	 * Returns the value it stores, so a caller can assign and use it in one expression.
	 */
	public static long setLastAmount(BindCardDetailView view, long amount) {
		view.lastAmount = amount;
		return amount;
	}

	public static PayPopupCreditInfo getCreditInfoView(BindCardDetailView view) {
		return view.creditInfoView;
	}

	/**
	 * Only drops the reference and does not cancel the task; it always returns null.
	 */
	public static BindCardTask clearBindCardTask(BindCardDetailView view) {
		view.bindCardTask = null;
		return null;
	}

	public static Context contextOf(BindCardDetailView view) {
		return view.context;
	}

	public static UnbindCardTask clearUnbindCardTask(BindCardDetailView view) {
		view.unbindCardTask = null;
		return null;
	}

	public static LimitQueryTask clearLimitQueryTask(BindCardDetailView view) {
		view.limitQueryTask = null;
		return null;
	}

	/**
	 * When the drawable is a bitmap, it is tiled in both directions and stretched over a white
	 * background; any other drawable falls back to a flat grey fill. Callers give the divider
	 * MATCH_PARENT width and a height of 2 px.
	 */
	private View createDividerView() {
		ImageView dividerView = new ImageView(mContext);
		Drawable bg = ResourceUtils.getDrawable(67109037);
		if (bg instanceof BitmapDrawable) {
			((BitmapDrawable) bg).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			dividerView.setBackgroundColor(0xffffffff);
			dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
			dividerView.setImageDrawable(bg);
		} else {
			dividerView.setBackgroundColor(0xffe5e5e5);
		}
		return dividerView;
	}

	/**
	 * With no arguments both sizes are WRAP_CONTENT; with one, p[0] is the width and the height
	 * wraps; with two or more, p[0] and p[1] are used and the rest are ignored. For example,
	 * createLayoutParams(MATCH_PARENT, 2) gives a full-width strip 2 px high.
	 */
	private static LinearLayout.LayoutParams createLayoutParams(int... p) {
		if (p != null && p.length > 0) {
			if (p.length == 1) {
				return new LinearLayout.LayoutParams(p[0], LayoutParams.WRAP_CONTENT);
			} else {
				return new LinearLayout.LayoutParams(p[0], p[1]);
			}
		}

		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Labels are single-line, and their dip size comes from passing 14.7 through scaleTextSize
	 * rather than being set directly.
	 */
	private TextView createLabel(CharSequence text, int color) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setSingleLine();
		label.setTextColor(color);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleTextSize(14.7f));
		return label;
	}

	/**
	 * Adds the header and a scroll view to this widget, then fills one vertical content column in
	 * order: limit title, limit cells, security title, security rows, and the banner last. It
	 * creates creditInfoView and the two limit labels, which the other methods depend on.
	 */
	@Override
	public final void buildLayout(int viewType) {
		int padding, horizontalPadding;
		// With 65282, padding is 15 dp top and bottom and 80 dp on each side; otherwise it is 20
		// dp on every side.
		if (65282 == viewType) {
			padding = DisplayUtils.dipToPx(context, 15);
			horizontalPadding = DisplayUtils.dipToPx(context, 80);
		} else {
			padding = DisplayUtils.dipToPx(context, 20);
			horizontalPadding = padding;
		}
		RelativeLayout.LayoutParams accountInfoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtils.dipToPx(context, 40));
		accountInfoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		AccountNameView accountInfoView = new AccountNameView(this.context);
		// The id must be set before the scroll view's BELOW rule refers to it.
		accountInfoView.setId(accountInfoId);
		accountInfoView.setLayoutParams(accountInfoParams);
		accountInfoView.setPadding(horizontalPadding, 0, 0, 0);
		addView(accountInfoView);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.BELOW, accountInfoId);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(contentParams);
		addView(scrollView);

		this.contentLayout = new LinearLayout(context);
		contentLayout.setPadding(horizontalPadding, padding, horizontalPadding, padding);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollView.addView(contentLayout);

		int labelMargin = DisplayUtils.dipToPx(context, 10);
		int containerPadding = DisplayUtils.dipToPx(context, 10);
		int infoImgSize = DisplayUtils.dipToPx(context, 14);

		LinearLayout.LayoutParams limitLabelParams = createLayoutParams();
		limitLabelParams.bottomMargin = labelMargin;
		contentLayout.addView(createLabel("支付限额", 0xff686868), limitLabelParams);

		LinearLayout.LayoutParams limitContainerParams = createLayoutParams(LayoutParams.MATCH_PARENT);
		// Integer arithmetic truncates: a 30 px labelMargin gives 45, while 15 px gives 22.
		limitContainerParams.bottomMargin = labelMargin * 3 / 2;
		LinearLayout limitContainer = new LinearLayout(context);
		// The 2 px padding over the grey background shows as a grey border around the white cells
		// added inside.
		limitContainer.setPadding(2, 2, 2, 2);
		limitContainer.setLayoutParams(limitContainerParams);
		limitContainer.setBackgroundColor(0xffe5e5e5);
		limitContainer.setOrientation(viewType == 65282 ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		contentLayout.addView(limitContainer);

		LinearLayout.LayoutParams itemParams = createLayoutParams(LayoutParams.MATCH_PARENT);
		if (viewType == 65282) {
			// Each cell takes half the row, and their 1 px side margins leave a 2 px grey gap
			// between them.
			itemParams.weight = 0.5f;
			itemParams.rightMargin = 1;
		}
		LinearLayout singleLimitLayout = new LinearLayout(context);
		singleLimitLayout.setOrientation(LinearLayout.HORIZONTAL);
		singleLimitLayout.setBackgroundColor(Color.WHITE);
		singleLimitLayout.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
		limitContainer.addView(singleLimitLayout, itemParams);

		LinearLayout.LayoutParams cellParams = createLayoutParams();
		cellParams.weight = 0.5f;
		singleLimitLayout.addView(createLabel("单笔限额", 0xff333333), cellParams);

		cellParams = createLayoutParams();
		cellParams.weight = 0.5f;
		// Placeholder text that stays until setBindCard writes the card's real limit.
		singleLimitText = createLabel("3000元", 0xff999999);
		singleLimitText.setGravity(Gravity.RIGHT);
		singleLimitLayout.addView(singleLimitText, cellParams);

		// In the stacked layout, a 2 px divider separates the per-payment and monthly cells.
		if (viewType != 65282) {
			limitContainer.addView(createDividerView(),
					createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		}

		itemParams = createLayoutParams(LayoutParams.MATCH_PARENT);
		if (viewType == 65282) {
			itemParams.weight = 0.5f;
			itemParams.leftMargin = 1;
		}
		LinearLayout monthlyLimitLayout = new LinearLayout(context);
		monthlyLimitLayout.setOrientation(LinearLayout.HORIZONTAL);
		monthlyLimitLayout.setBackgroundColor(Color.WHITE);
		monthlyLimitLayout.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
		limitContainer.addView(monthlyLimitLayout, itemParams);

		cellParams = createLayoutParams();
		cellParams.weight = 0.5f;
		monthlyLimitLayout.addView(createLabel("每月限额", 0xff333333), cellParams);

		cellParams = createLayoutParams();
		cellParams.weight = 0.5f;
		monthlyLimitText = createLabel("5000元", 0xff999999);
		monthlyLimitText.setGravity(Gravity.RIGHT);
		monthlyLimitLayout.addView(monthlyLimitText, cellParams);

		LinearLayout.LayoutParams safeLabelParams = createLayoutParams();
		safeLabelParams.bottomMargin = labelMargin;
		contentLayout.addView(createLabel("安全保障", 0xff686868), safeLabelParams);

		LinearLayout.LayoutParams safeContainerParams = createLayoutParams(LayoutParams.MATCH_PARENT);
		safeContainerParams.bottomMargin = labelMargin * 3 / 2;
		LinearLayout safeContainer = new LinearLayout(context);
		safeContainer.setPadding(2, 2, 2, 2);
		safeContainer.setLayoutParams(safeContainerParams);
		safeContainer.setBackgroundColor(0xffe5e5e5);
		safeContainer.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(safeContainer);

		PayImgTextView creditTips = new PayImgTextView(context);
		creditTips.setStyle(-65282);
		creditTips.setText("下发“短信校验码”，已开启");
		creditTips.setTextColor(0xff999999);
		creditTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		creditTips.setImageDrawable(ResourceUtils.getDrawable(67108927), infoImgSize, infoImgSize);
		creditTips.setBackgroundColor(0xffffffff);
		LinearLayout.LayoutParams creditDisplayParams = createLayoutParams(LayoutParams.MATCH_PARENT);

		LinearLayout horizontalLayout = new LinearLayout(context);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLayout.setBackgroundColor(Color.WHITE);
		horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
		// In the stacked layout, bottom padding is 0 because creditTips follows directly below in
		// the same container and carries its own padding.
		horizontalLayout.setPadding(containerPadding, containerPadding, containerPadding,
				viewType == 65282 ? containerPadding : 0);
		safeContainer.addView(horizontalLayout, creditDisplayParams);

		int textColor = 0xff999999;
		horizontalLayout.addView(createLabel("超过", textColor));

		// The amount field is fixed at 90 dp wide, with labelMargin on both sides.
		LinearLayout.LayoutParams inputParams = createLayoutParams(DisplayUtils.dipToPx(context, 90));
		inputParams.leftMargin = labelMargin;
		inputParams.rightMargin = labelMargin;
		creditInfoView = new PayPopupCreditInfo(context);
		creditInfoView.setLayoutParams(inputParams);
		// The field is built with the same viewType, so it follows the same layout choice as this
		// view.
		creditInfoView.buildLayout(viewType);
		creditInfoView.setTipsLabel("");
		// The lastAmount field is not changed here, so refreshLimit
		// still compares against its earlier value.
		long verifyAmount = AmountProvider.getAmount(context) / 100;
		// verifyAmount was found by integer division by 100, so an amount of 12345 shows as "123".
		creditInfoView.setCurrentInfo(new Pair<Integer, String>(0, "" + verifyAmount));
		// Read-only until the card's bind data has loaded (BindCardTaskCallback enables it).
		creditInfoView.setEnabled(false);
		// The amount field sits between the "超过" label and the "元时，" label on one line.
		horizontalLayout.addView(creditInfoView);

		LinearLayout.LayoutParams params = createLayoutParams();
		// In the stacked layout, the trailing label takes the remaining width; with 65282,
		// creditTips takes it instead.
		if (viewType != 65282) {
			params.weight = 1.0f;
		}
		horizontalLayout.addView(createLabel("元时，", textColor), params);

		// creditTips is placed on the same line with 65282 and on its own row below otherwise, and
		// only in that case does it get padding of its own.
		if (viewType == 65282) {
			params = createLayoutParams(LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			horizontalLayout.addView(creditTips, params);
		}
		if (viewType != 65282) {
			creditDisplayParams = createLayoutParams(LayoutParams.MATCH_PARENT);
			creditTips.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
			safeContainer.addView(creditTips, creditDisplayParams);
		}
		// Dividers are added between rows only, so the last row has none below it.
		safeContainer.addView(createDividerView(), createLayoutParams(LayoutParams.MATCH_PARENT, 2));

		PayImgTextView bankCardTips = new PayImgTextView(context);
		bankCardTips.setStyle(-65282);
		bankCardTips.setText("仅限在本设备使用绑卡支付，已开启");
		bankCardTips.setTextColor(0xff999999);
		bankCardTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		bankCardTips.setImageDrawable(ResourceUtils.getDrawable(67108927), infoImgSize, infoImgSize);
		bankCardTips.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
		bankCardTips.setBackgroundColor(0xffffffff);
		safeContainer.addView(bankCardTips, createLayoutParams(LayoutParams.MATCH_PARENT));

		safeContainer.addView(createDividerView(), createLayoutParams(LayoutParams.MATCH_PARENT, 2));

		PayImgTextView accountTips = new PayImgTextView(context);
		accountTips.setStyle(-65282);
		accountTips.setText("仅限在本帐号使用绑卡支付，已开启");
		accountTips.setTextColor(0xff999999);
		accountTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
		accountTips.setImageDrawable(ResourceUtils.getDrawable(67108927), infoImgSize, infoImgSize);
		accountTips.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
		accountTips.setBackgroundColor(0xffffffff);
		safeContainer.addView(accountTips, createLayoutParams(LayoutParams.MATCH_PARENT));

		LinearLayout.LayoutParams layoutParams = createLayoutParams(LayoutParams.MATCH_PARENT);
		layoutParams.bottomMargin = labelMargin;
		LinearLayout tipsLayout;
		// Both branches build a gold banner with the guarantee line and two tip lines; they differ
		// only in orientation and spacing.
		if (viewType == 65282) {

			tipsLayout = new LinearLayout(context);
			tipsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tipsLayout.setBackground(new ColorDrawable(Color.parseColor("#ebbd61")));
			tipsLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout leftLayout = new LinearLayout(context);
			// Width 0 with weights 0.36 and 0.64 splits the row between the two halves after the 1
			// dp lines take their share.
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lparams.weight = 0.36f;
			lparams.leftMargin = DisplayUtils.dipToPx(context, 3);
			leftLayout.setLayoutParams(lparams);
			leftLayout.setGravity(Gravity.CENTER);
			TextView guarantee = new TextView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.topMargin = DisplayUtils.dipToPx(context, 14);
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 14);
			guarantee.setLayoutParams(lparams);
			guarantee.setGravity(Gravity.CENTER);
			guarantee.setIncludeFontPadding(false);
			guarantee.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			guarantee.setTextColor(Color.WHITE);
			guarantee.setText("100%理赔\n您敢付，我敢赔！");
			guarantee.setTypeface(Typeface.DEFAULT_BOLD);
			leftLayout.addView(guarantee);
			tipsLayout.addView(leftLayout);

			// Two adjacent 1 dp lines in a darker and a lighter shade form a double rule between
			// the halves.
			View verticalLine = new View(context);
			lparams = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(context, 1), LayoutParams.MATCH_PARENT);
			int margin = DisplayUtils.dipToPx(context, 3);
			lparams.leftMargin = margin;
			lparams.bottomMargin = margin;
			lparams.topMargin = margin;
			verticalLine.setLayoutParams(lparams);
			verticalLine.setBackgroundColor(Color.parseColor("#deab4e"));
			tipsLayout.addView(verticalLine);

			verticalLine = new View(context);
			lparams = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(context, 1), LayoutParams.MATCH_PARENT);
			margin = DisplayUtils.dipToPx(context, 3);
			lparams.rightMargin = margin;
			lparams.bottomMargin = margin;
			lparams.topMargin = margin;
			verticalLine.setLayoutParams(lparams);
			verticalLine.setBackgroundColor(Color.parseColor("#f2cf7e"));
			tipsLayout.addView(verticalLine);

			LinearLayout rightLayout = new LinearLayout(context);
			lparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lparams.weight = 0.64f;
			rightLayout.setLayoutParams(lparams);
			rightLayout.setOrientation(LinearLayout.VERTICAL);

			TextView tips = new TextView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.topMargin = DisplayUtils.dipToPx(context, 17.3f);
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 6);
			lparams.rightMargin = DisplayUtils.dipToPx(context, 8);
			lparams.gravity = Gravity.RIGHT;
			tips.setLayoutParams(lparams);
			tips.setIncludeFontPadding(false);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tips.setTextColor(Color.parseColor("#9a5e21"));
			tips.setText("在ExamplePay绑定的银行卡，若被盗卡支付，\n将获得100%赔付！");
			rightLayout.addView(tips);

			tips = new TextView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.rightMargin = DisplayUtils.dipToPx(context, 8);
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 4);
			lparams.gravity = Gravity.RIGHT;
			tips.setLayoutParams(lparams);
			tips.setIncludeFontPadding(false);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			tips.setTextColor(Color.parseColor("#9a5e21"));
			tips.setText("客服邮箱：service@mail.example");
			rightLayout.addView(tips);

			tipsLayout.addView(rightLayout);

		} else {

			tipsLayout = new LinearLayout(context);
			tipsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			tipsLayout.setBackground(new ColorDrawable(Color.parseColor("#ebbd61")));
			tipsLayout.setOrientation(LinearLayout.VERTICAL);

			TextView guarantee = new TextView(context);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.gravity = Gravity.CENTER_HORIZONTAL;
			lparams.topMargin = DisplayUtils.dipToPx(context, 12);
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 9);
			guarantee.setLayoutParams(lparams);
			guarantee.setIncludeFontPadding(false);
			guarantee.setTextColor(Color.WHITE);
			guarantee.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			guarantee.setText("100%理赔：您敢付，我敢赔！");
			guarantee.setTypeface(Typeface.DEFAULT_BOLD);
			tipsLayout.addView(guarantee);

			// Horizontal counterpart of the double rule: two 1 dp lines inset 10 dp on each side.
			ImageView horizontalLine = new ImageView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DisplayUtils.dipToPx(context, 1));
			int gap = DisplayUtils.dipToPx(context, 10);
			lparams.leftMargin = lparams.rightMargin = gap;
			horizontalLine.setLayoutParams(lparams);
			horizontalLine.setBackgroundColor(Color.parseColor("#deab4e"));
			tipsLayout.addView(horizontalLine);

			View verticalLine = new View(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 1));
			gap = DisplayUtils.dipToPx(context, 10);
			lparams.leftMargin = lparams.rightMargin = gap;
			verticalLine.setLayoutParams(lparams);
			verticalLine.setBackgroundColor(Color.parseColor("#f2cf7e"));
			tipsLayout.addView(verticalLine);

			TextView tips = new TextView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.gravity = Gravity.CENTER_HORIZONTAL;
			lparams.topMargin = DisplayUtils.dipToPx(context, 9);
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 16);
			tips.setLayoutParams(lparams);
			tips.setIncludeFontPadding(false);
			tips.setTextColor(Color.parseColor("#9a5e21"));
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			tips.setText("在ExamplePay绑定的银行卡，若被盗卡支付，\n将获得100%赔付！");
			tipsLayout.addView(tips);

			tips = new TextView(context);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.gravity = Gravity.CENTER_HORIZONTAL;
			lparams.bottomMargin = DisplayUtils.dipToPx(context, 6);
			tips.setLayoutParams(lparams);
			tips.setIncludeFontPadding(false);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			tips.setTextColor(Color.parseColor("#9a5e21"));
			tips.setText("客服邮箱：service@mail.example");
			tipsLayout.addView(tips);
		}
		// The banner goes in last, so it ends the scrollable column.
		contentLayout.addView(tipsLayout, createLayoutParams(LayoutParams.MATCH_PARENT));

	}

	/**
	 * Runs only after buildLayout and only for a non-empty input that differs from lastAmount. For
	 * example, with lastAmount 200 and input "500", lastAmount becomes 500 and the query is sent
	 * "50000"; calling again with "500" does nothing. lastAmount is updated before the query runs,
	 * not after it returns.
	 */
	public final void refreshLimit(final String appKey, final String bindCard) {
		if (creditInfoView != null) {
			String amountText = creditInfoView.getInputText();
			if (!TextUtils.isEmpty(amountText)) {
				long amount = DisplayUtils.parseLong(amountText);
				if (amount != lastAmount) {
					lastAmount = amount;
					if (limitQueryTask != null) {
						// Any earlier query is cancelled so that two limit queries do not run at
						// once.
						limitQueryTask.cancel(true);
					}
					limitQueryTask = new LimitQueryTask(context, new LimitQueryCallback(this));
					limitQueryTask.execute(appKey, bindCard, String.valueOf(amount * 100));
				}
			}
		}
	}

	/**
	 * Shows a loading dialog and starts the unbind task; the dialog is not dismissed here. The
	 * task receives bindCard, appKey, cardNumber and cardCompany in that order, and the callback
	 * gets bindCard, appKey and clearRunnable.
	 */
	public final void unbindCard(final String bindCard, final String appKey, final String cardNumber,
			final String cardCompany, final Runnable clearRunnable) {
		if (unbindCardTask != null) {
			unbindCardTask.cancel(true);
		}
		LoadingDialog.INSTANCE.show(context, "正在解绑您的银行卡...");
		unbindCardTask = new UnbindCardTask(context, new UnbindCardCallback(this, bindCard, appKey, clearRunnable));
		unbindCardTask.execute(bindCard, appKey, cardNumber, cardCompany);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshes the amount field each time the view is attached; before buildLayout the field
		// is null and this step is skipped.
		if (creditInfoView != null) {
			creditInfoView.refresh();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The field is cleared as well as cancelled, so a later setBindCard call after reattaching
		// can start a new task.
		if (bindCardTask != null) {
			bindCardTask.cancel(true);
			bindCardTask = null;
		}
	}

	/**
	 * Limits are divided by 100 with integer division, so 300000 shows as "3000元" and 12345 as
	 * "123元". bindCard must not be null.
	 */
	public void setBindCard(BankCard bindCard, String bindCardKey,
                            String appKey) {
		if (singleLimitText != null) {
			singleLimitText.setText(bindCard.getSingleLimit() / 100 + "元");
		}
		if (monthlyLimitText != null) {
			monthlyLimitText.setText(bindCard.getMonthlyLimit() / 100 + "元");
		}
		// The bind task starts only once buildLayout has created the amount field and no bind task
		// is pending, so repeated calls while one is running are ignored.
		if (creditInfoView != null
				&& bindCardTask == null) {
			bindCardTask = new BindCardTask(context, new BindCardTaskCallback(this));
			bindCardTask.execute(bindCardKey, appKey);
		}
	}
}
