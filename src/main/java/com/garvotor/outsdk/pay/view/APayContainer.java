/*
 * Builds one scrolling pay form whose parts are shown or hidden per pay type, with an error view
 * and a tip bubble stacked over it in the FrameLayout. The constructor builds every view and
 * copies the bound cards. When the network is up it then calls load, which picks the visible parts
 * and takes the type's first step; reload resets the credit step and the card choice first. The
 * pay button either walks the credit steps, adds a new card, or sends the order, and the two
 * network calls of an order share one progress dialog. The static helpers give code that holds a
 * container access to its private parts.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.obfuscate.ActionListener;
import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.BankCardListener;
import com.qihoo.obfuscate.BaseJsonTask;
import com.qihoo.obfuscate.CardActionListener;
import com.qihoo.obfuscate.ContainerClickListener;
import com.qihoo.obfuscate.CreditCallback;
import com.qihoo.obfuscate.CreditChangeListener;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.EditorActionHandler;
import com.qihoo.obfuscate.NetworkRetryListener;
import com.qihoo.obfuscate.NetworkUtils;
import com.qihoo.obfuscate.PayConfig;
import com.qihoo.obfuscate.PayOrderTask;
import com.qihoo.obfuscate.PayStatusRequest;
import com.qihoo.obfuscate.PayStatusResult;
import com.qihoo.obfuscate.PayStringKeys;
import com.qihoo.obfuscate.PayStrings;
import com.qihoo.obfuscate.RequestCallback;
import com.qihoo.obfuscate.RetryCallback;
import com.qihoo.obfuscate.ThemeHelper;
import com.qihoo.obfuscate.TipAnchorCallback;
import com.qihoo.obfuscate.TipView;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.ViewActionListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pay page for one pay type ("360bi" balance, "CREDIT_MO9" credit, "bank" card): its amount
 * area (the subclass's), balance, credit phone, card choice and form, tips, notice and the pay
 * button, with an error view when the network is down and a tip bubble over it. Paying sends the
 * order (PayOrderTask), asks its status (PayStatusRequest) and reports 65292 (paid) or 65293
 * (submitted, not paid), each with the order id and a text, to the page's action listener.
 */
public abstract class APayContainer extends FrameLayout implements View.OnClickListener {
    /** status_code of a paid order in the status answer; any other means not paid. */
    public static final int STATUS_PAID = 1;

    public TextView submitButton;
    public PayTypeConfig payConfig;
    /** The credit steps: high nibble 0, 16, 32 (see CreditCallback). */
    public int state;
    public Context context;
    public Intent orderInfo;
    public ThemeHelper drawableLoader;

    protected final Activity activity;
    protected final ScrollView scrollView;
    private final ViewActionListener events;
    private final DialogInterface.OnCancelListener cancelListener;
    private final List<BankCard> bankCards = new ArrayList<BankCard>();
    private final BankSelector bankSelector;
    private final CardForm cardForm;
    /**
     * Null means no card is chosen yet, and onClick then treats a bank payment as adding a new
     * card. reload clears it.
     */
    private BankCard selectedCard;
    private final CreditView creditView;
    private final EditText phoneField;
    private final TextView balanceView;
    private final TextView tipsView;
    private final TextView noticeView;
    private final LinearLayout errorView;
    private final TipView tipView;
    private final TipAnchorCallback tipAnchor;
    private final CreditChangeListener creditListener;
    private final RetryCallback retryListener;
    private final BankCardListener bankListener;
    private final CardActionListener cardListener;
    /**
     * The last amount given to updateAmount, 0 until then. onClick and load pass it back into the
     * credit step.
     */
    private long credit;
    /**
     * Set by onCreditInfo; null until then.
     */
    private String repaymentUrl;
    /**
     * The dialog that submitOrder opens. Both network callbacks may dismiss it, so it stays up
     * across the order request and the status query.
     */
    private ProgressDialog progress;

    protected APayContainer(Activity activity, Intent payIntent, String payType, ViewActionListener events,
            DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.orderInfo = payIntent;
        this.events = events;
        this.cancelListener = cancelListener;
        this.drawableLoader = ThemeHelper.getInstance(activity);
        this.payConfig = new PayTypeConfig(payType, PayStrings.get(PayStringKeys.pay_confirm));
        setOnClickListener(new ContainerClickListener(this));
        int padding = DisplayUtils.dipToPx(activity, 12.0F);
        scrollView = new ScrollView(activity);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        scrollView.addView(body);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // buildAmountArea runs inside the base constructor, before the subclass's own field
        // initialisers. The same holds for loadAmount, which load calls below when the network is
        // up.
        buildAmountArea(body);
        balanceView = new TextView(activity);
        body.addView(balanceView);
        creditView = new CreditView(activity);
        creditView.setActionListener(new ActionListener(this));
        body.addView(creditView);
        phoneField = new EditText(activity);
        phoneField.setOnEditorActionListener(new EditorActionHandler(this));
        body.addView(phoneField);
        bankSelector = new BankSelector(activity);
        bankListener = new BankCardListener(this);
        bankSelector.setActionListener(bankListener);
        body.addView(bankSelector);
        cardForm = new CardForm(activity);
        cardListener = new CardActionListener(this);
        cardForm.setActionListener(cardListener);
        body.addView(cardForm);
        tipsView = new TextView(activity);
        tipsView.setTextColor(0xFF999999);
        body.addView(tipsView);
        noticeView = new TextView(activity);
        noticeView.setVisibility(GONE);
        body.addView(noticeView);
        submitButton = new Button(activity);
        submitButton.setText(payConfig.buttonText);
        submitButton.setOnClickListener(this);
        body.addView(submitButton);
        // The error view starts visible and load hides it. With no network, only the scroll view
        // is hidden, so the retry text is what remains.
        errorView = new LinearLayout(activity);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        TextView retry = new TextView(activity);
        retry.setText(PayStrings.get(PayStringKeys.pay_retry));
        retryListener = new NetworkRetryListener(this);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry tap checks the network again through the shared retry listener.
                retryListener.checkNetworkAndLoad();
            }
        });
        errorView.addView(retry);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added last, so the bubble draws above both the form and the error view. It starts
        // hidden.
        tipView = new TipView(this, activity);
        tipView.layout.setVisibility(GONE);
        addView(tipView.layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipAnchor = new TipAnchorCallback(this);
        creditListener = new CreditCallback(this);
        // Copies the bound cards once, so later changes to the config list do not reach this page.
        if (PayConfig.userConfig.bindCards != null) {
            bankCards.addAll(PayConfig.userConfig.bindCards);
        }
        bankSelector.setBounCardList(bankCards, "\u6dfb\u52a0\u65b0\u7684\u94f6\u884c\u5361");
        // load comes last, so the listeners and the card list it uses already exist.
        if (NetworkUtils.isNetworkConnected(activity)) {
            load(this);
        } else {
            scrollView.setVisibility(GONE);
        }
    }

    /** Adds the subclass's amount views at the top of the page. */
    protected abstract void buildAmountArea(LinearLayout body);

    /** Fills the amount views once the page is loaded. */
    protected abstract void loadAmount();

    public String getPayType() {
        return payConfig.type;
    }

    /** pay_amount of the order in fen; 0 when it is missing or not a number. */
    public long getPayAmount() {
        try {
            // Long.parseLong throws NumberFormatException on null as well, so a missing extra also
            // gives 0. For example, "600" gives 600.
            return Long.parseLong(orderInfo.getStringExtra("pay_amount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTips(String[] lines) {
        // Each array entry becomes one line.
        tipsView.setText(TextUtils.join("\n", lines));
    }

    public void clearNotice() {
        noticeView.setText("");
        noticeView.setVisibility(GONE);
    }

    public void showNotice(String html) {
        // The notice is parsed as HTML, so its markup is rendered, not shown as text.
        noticeView.setText(Html.fromHtml(html));
        noticeView.setVisibility(VISIBLE);
    }

    /** Keeps the latest balance or credit (fen) for the next credit step. */
    public void updateAmount(long amount) {
        credit = amount;
    }

    /** The balance or credit (fen) and repayment url now known for the account. */
    public void onCreditInfo(long amount, String url) {
        // Stored first, so a later credit step in onClick passes the same url.
        repaymentUrl = url;
        creditListener.onCreditUpdate(amount, url);
    }

    /** Back closes the tip bubble if it shows; true when it did. */
    public boolean handleBack() {
        if (tipView.layout.getVisibility() == VISIBLE) {
            tipView.layout.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void refresh() {
        retryListener.reload();
    }

    /**
     * The pay button. Credit before its SMS step takes the next credit step; a new bank card is
     * added and chosen; otherwise the order is sent.
     */
    @Override
    public void onClick(View view) {
        // Credit pays only when the high nibble is 32. For example, state 16 (16 & 240 = 16)
        // disables the button and runs the credit step again with the stored amount. State 33 (33
        // & 240 = 32) falls through to the order.
        if ("CREDIT_MO9".equalsIgnoreCase(getPayType()) && (state & 240) != 32) {
            creditListener.disableSubmit();
            creditListener.onCreditUpdate(credit, repaymentUrl);
            return;
        }
        if ("bank".equalsIgnoreCase(getPayType()) && selectedCard == null) {
            BankCard card = cardForm.getBankCard();
            cardListener.onAction(65298, view, Boolean.valueOf(card != null));
            if (card != null) {
                bankSelector.select(0);
            }
            return;
        }
        submitOrder(view);
    }

    /** Shows the tip bubble with the text, its bottom at the anchor's top left. */
    protected void showTip(View anchor, String text) {
        ((TextView) tipView.layout.getChildAt(0)).setText(text);
        // For example, the page at (0, 100) and the anchor at (40, 300) in the window give (40,
        // 200) relative to the page.
        int[] page = new int[2];
        int[] at = new int[2];
        getLocationInWindow(page);
        anchor.getLocationInWindow(at);
        tipAnchor.onAnchor(new int[] { at[0] - page[0], at[1] - page[1] });
    }

    private void submitOrder(final View view) {
        // The dialog is indeterminate and cancellable, and cancelling it calls cancelListener.
        progress = ProgressDialog.show(context, null, PayStrings.get(PayStringKeys.pay_submitting), true, true,
                cancelListener);
        new PayOrderTask(context, orderInfo).execute(new BaseJsonTask() {
            @Override
            public void callBack(int localErrCode, String localErrMsg, JSONObject answer) {
                // A null answer is a local failure and shows localErrMsg. A missing error_code
                // reads as -1, so it also counts as an error.
                if (answer == null || answer.optInt("error_code", -1) != 0) {
                    progress.dismiss();
                    ToastUtil.show(context, answer == null ? localErrMsg : answer.optString("error_msg"), Toast.LENGTH_SHORT);
                    return;
                }
                // Only a successful order reaches the status query, and the dialog stays open
                // until that answers.
                askStatus(view, answer.optString("order_id"));
            }
        });
    }

    private void askStatus(final View view, final String orderId) {
        // The query is keyed by the qihoo_user_id extra of the order intent and the new order id.
        new PayStatusRequest(context, new RequestCallback() {
            @Override
            public void onResult(int statusCode, String errMsg, Object result) {
                // Dismissed first, so both outcomes close it.
                progress.dismiss();
                PayStatusResult status = (PayStatusResult) result;
                // Paid only when a result came back with errorCode 0 and statusCode STATUS_PAID.
                // Every other case is reported as submitted, with the statusText, or with an empty
                // text when no result came.
                if (status != null && status.errorCode == 0 && status.statusCode == STATUS_PAID) {
                    events.onAction(65292, view, orderId, orderInfo.getStringExtra("pay_amount"));
                } else {
                    events.onAction(65293, view, orderId, status == null ? "" : status.statusText);
                }
            }
        }).execute(orderInfo.getStringExtra("qihoo_user_id"), orderId);
    }

    /**
     * Each of these static helpers reads or writes one private part of the given container.
     */
    public static List<BankCard> getBankCards(APayContainer c) {
        return c.bankCards;
    }

    public static BankSelector getBankSelector(APayContainer c) {
        return c.bankSelector;
    }

    public static CardForm getCardForm(APayContainer c) {
        return c.cardForm;
    }

    public static void setSelectedCard(APayContainer c, BankCard card) {
        c.selectedCard = card;
    }

    /** The entered card joins the list, so the form closes. */
    public static void onCardAdded(APayContainer c) {
        c.cardForm.setVisibility(GONE);
    }

    /** A tap on the page outside its fields closes the tip bubble and the keyboard. */
    public static void handleContainerClick(APayContainer c) {
        c.tipView.layout.setVisibility(GONE);
        DisplayUtils.hideSoftInput(c.activity);
    }

    public static void setBalance(APayContainer c, long yuan) {
        c.balanceView.setText(PayStrings.get(PayStringKeys.pay_balance) + " " + yuan + "\u5143");
    }

    public static CreditView getCreditView(APayContainer c) {
        return c.creditView;
    }

    public static EditText getPhoneField(APayContainer c) {
        return c.phoneField;
    }

    public static TipView getTipView(APayContainer c) {
        return c.tipView;
    }

    /** Shows the page for its pay type and takes the type's first step. */
    public static void load(APayContainer c) {
        // Shows the form over the error view, as after a successful retry.
        c.errorView.setVisibility(GONE);
        c.scrollView.setVisibility(VISIBLE);
        String type = c.getPayType();
        boolean bank = "bank".equalsIgnoreCase(type);
        boolean credit = "CREDIT_MO9".equalsIgnoreCase(type);
        // The balance shows for every type but bank. The credit view and phone field show only for
        // credit, and the card choice and form only for bank.
        c.balanceView.setVisibility(bank ? GONE : VISIBLE);
        c.creditView.setVisibility(credit ? VISIBLE : GONE);
        c.phoneField.setVisibility(credit ? VISIBLE : GONE);
        c.bankSelector.setVisibility(bank ? VISIBLE : GONE);
        c.cardForm.setVisibility(bank ? VISIBLE : GONE);
        c.loadAmount();
        if (bank) {
            // Chooses the first card. With no cards it sends Integer.MAX_VALUE instead of a line
            // index.
            c.bankSelector.select(c.bankCards.isEmpty() ? Integer.MAX_VALUE : 0);
        } else {
            // Other types start from the stored amount and url, which are 0 and null on the first
            // load.
            c.onCreditInfo(c.credit, c.repaymentUrl);
        }
    }

    /** Starts the page again from its first step. */
    public static void reload(APayContainer c) {
        // Returns to credit step 0 with no chosen card before load runs, so the page starts over
        // from its first step.
        c.state = 0;
        c.selectedCard = null;
        c.clearNotice();
        load(c);
    }
}
