/*
 * Builds a dimmed full-screen overlay with a centred card that shows an event title, a scrollable
 * message and one or two buttons, then switches the message area among three states. The
 * constructor lays out every view once. After that, showLoading, showRetry and showContent only
 * change text, colors, click handling and the detail button's visibility. showRetry makes the
 * message tappable with a caller's listener, and the other two states clear that listener again,
 * so the states can be entered in any order. Both buttons get listener objects built with this
 * view, and getPlanningListener returns the callback stored by setOnPlanningClickListener.
 */
package com.garvotor.outsdk.support.planning.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.PlanningActionCallback;
import com.qihoo.obfuscate.PlanningPrimaryClickListener;
import com.qihoo.obfuscate.PlanningSecondaryClickListener;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.stat.QHStatDo;

/**
 * 活动策划UI
 */
public class PlanningView extends LinearLayout {
    /**
     * Fixed-size card that holds the body and, drawn over the body's top edge, the header.
     */
    private RelativeLayout          container;
    /**
     * Second button, hidden until showContent gets a non-empty secondbutton value.
     */
    private Button                  detailButton;
    /**
     * Shared by all three states; in showRetry it is also the tap target for retrying.
     */
    private TextView                messageView;
    private TextView                titleView;
    private Button                  confirmButton;
    private Context                 context;
    /**
     * Null until setOnPlanningClickListener is called; read through the static
     * getPlanningListener.
     */
    private PlanningActionCallback  planningListener;
    
    /**
     * Instance from ResourceUtils.getInstance; used only to restyle the confirm button in
     * showContent.
     */
    private ResourceUtils           styler;
 
    
    public PlanningView (Context context) {
        super(context);
        this.context = context;
        this.styler = ResourceUtils.getInstance(context);
        // The translucent black covers the whole host area.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xA0000000);
        // Centres the card both ways inside the full-screen overlay.
        setGravity(Gravity.CENTER);

        container = new RelativeLayout(this.context);
        // The card is 280 by 260 dp, and every inner size below is fitted to this box.
        container.setLayoutParams(new LayoutParams(DisplayUtils.dipToPx(this.context, 280.0f), DisplayUtils.dipToPx(this.context, 260.0f)));
        addView(container);
        
        //主体
        LinearLayout mainLayout = new LinearLayout(this.context);
        ResourceUtils.applyBackground(mainLayout, 0x880000BD);
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The 25 dp top margin leaves room for the header, which is 50 dp tall and so overlaps the
        // body's top 25 dp.
        mainLayoutParam.setMargins(0, DisplayUtils.dipToPx(this.context, 25.0f), 0, 0);
        mainLayout.setLayoutParams(mainLayoutParam);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Side padding of 15 dp leaves 250 dp of width, enough for two 110 dp buttons plus the 20
        // dp gap, which need 240 dp.
        mainLayout.setPadding(DisplayUtils.dipToPx(this.context, 15.0f), 0,
                DisplayUtils.dipToPx(this.context, 15.0f), DisplayUtils.dipToPx(this.context, 10.0f));
        container.addView(mainLayout);
        
        messageView = new TextView(this.context);
        messageView.setTextColor(0xFF000000);
        messageView.setSingleLine(false);
        // Lets a long message scroll inside its box instead of growing the fixed-size card.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.context, 14.0f));
        // The 30 dp top padding pushes the text below the part of the header that overlaps the
        // body.
        messageView.setPadding(0, DisplayUtils.dipToPx(this.context, 30.0f), 0, DisplayUtils.dipToPx(this.context, 5.0f));
        // Zero height with weight 1 gives the message all the body height the button row leaves.
        LinearLayout.LayoutParams textParam = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        messageView.setClickable(false);
        mainLayout.addView(messageView, textParam);
        
        //按钮
        LinearLayout buttonLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(buttonLayout, buttonLayoutParam);
        
        confirmButton = new Button(this.context);
        confirmButton.setLayoutParams(new LayoutParams(
                DisplayUtils.dipToPx(this.context, 110.0f), DisplayUtils.dipToPx(this.context, 35.0f)));
        confirmButton.setText("知道了");
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.context, 14.7f));
        confirmButton.setTextColor(Color.WHITE);
        // Shared styling for both buttons; showContent later gives the confirm button a different
        // pair of values once the detail button shows.
        ResourceUtils.applyPressedBackground(confirmButton, 0x84000028, 0x84000029, 0);
        confirmButton.setOnClickListener(new PlanningPrimaryClickListener(this));
        buttonLayout.addView(confirmButton);

        LinearLayout.LayoutParams detailButtonParam = new LinearLayout.LayoutParams(
                DisplayUtils.dipToPx(this.context, 110.0f), DisplayUtils.dipToPx(this.context, 35.0f));
        detailButton = new Button(this.context);
        detailButtonParam.leftMargin = DisplayUtils.dipToPx(this.context, 20.0f);
        detailButton.setLayoutParams(detailButtonParam);
        detailButton.setText("查看详情");
        detailButton.setGravity(Gravity.CENTER);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.context, 14.7f));
        detailButton.setTextColor(Color.WHITE);
        ResourceUtils.applyPressedBackground(detailButton, 0x84000028, 0x84000029, 0);
        // Hidden by default, so the row holds only the confirm button, which the body's horizontal
        // gravity centres.
        detailButton.setVisibility(View.GONE);
        detailButton.setOnClickListener(new PlanningSecondaryClickListener(this));
        buttonLayout.addView(detailButton);
        
        
        
        //头部
        LinearLayout headLayout = new LinearLayout(this.context);
        ResourceUtils.applyBackground(headLayout, 0x84000020);
        RelativeLayout.LayoutParams headLayoutParam = new RelativeLayout.LayoutParams(
                DisplayUtils.dipToPx(this.context, 200.0f), DisplayUtils.dipToPx(this.context, 50.0f));
        // Only a horizontal rule is set, so the header sits at the card's top, above the body that
        // starts 25 dp lower.
        headLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headLayout.setLayoutParams(headLayoutParam);
        headLayout.setGravity(Gravity.CENTER);
        
        titleView = new TextView(this.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.adjustTextSize(this.context, 16.0f));
        titleView.setTextColor(0xFFFFF9A2);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        // The width comes from this sample text measured at the 16 dp size, not from the title
        // actually shown; a longer single-line title is cut at that width.
        float width = titleView.getPaint().measureText("五一充值送豪礼");
        LayoutParams titleParam = new LayoutParams((int)width, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParam);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText("最新游戏活动");
        headLayout.addView(titleView);
        // Added after the body so the RelativeLayout draws the header on top where the two
        // overlap.
        container.addView(headLayout);
    }
    
    
    /**
     * Static accessor for the callback stored by setOnPlanningClickListener; returns null until
     * one is set.
     */
    public static PlanningActionCallback getPlanningListener(PlanningView planningView) {
        return planningView.planningListener;
    }
    
    /**
     * 显示loading的状态
     */
    public final void showLoading() {
        messageView.setText("请稍等...");
        // The retry target that showRetry set ends with the retry.
        messageView.setOnClickListener(null);
        messageView.setClickable(false);
        postInvalidate();
    }

    /**
     * 显示重试的状态
     * @param listener 重试的动作
     */
    public final void showRetry(View.OnClickListener listener) {
        if (messageView != null) {
            // The prompt has 11 characters: indexes 0 to 8 run through the exclamation mark, and 9
            // to 10 are the two-character retry word.
            SpannableStringBuilder msg = new SpannableStringBuilder("亲～网络不给力啊!重试");
            // The first span colors the first nine characters and the second colors the retry
            // word, so the tappable part stands out.
            msg.setSpan(new ForegroundColorSpan(0xFFFE7822), 0, 9, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            msg.setSpan(new ForegroundColorSpan(0xFF0060FF), 9, 11, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            messageView.setText(msg);
            // The whole message becomes the tap target for listener, not only the retry word.
            messageView.setClickable(true);
            messageView.setOnClickListener(listener);
        }

        postInvalidate();
    }

    /**
     * 显示游戏策划
     * @param title  标题
     * @param message 主文本内容
     * @param secondbutton 次要按钮
     */
    public final void showContent(String title, String message, String secondbutton) {
        // message must not be null, since startsWith is called on it; only text that begins
        // exactly with <html> is parsed as HTML, so markup after leading spaces shows as raw text.
        if (message.startsWith("<html>")){
            messageView.setText(Html.fromHtml(message));
        }else{
            messageView.setText(message);
        }
        titleView.setText(title);
        // The retry target that showRetry set ends with the retry.
        messageView.setOnClickListener(null);
        messageView.setClickable(false);
        
        // Only whether secondbutton is empty matters: its text is never put on the detail button,
        // and an empty value does not hide a detail button shown by an earlier call.
        if(!TextUtils.isEmpty(secondbutton)){
            detailButton.setVisibility(View.VISIBLE);
            styler.applyPressedBackground(confirmButton, 0x84000034, 0x84000035, 0);
        }
        
        // Records a stats event each time content is shown.
        QHStatDo.event("360PaySdk_huodong_style2", null);
        
        postInvalidate();
    }
    
    /**
     * Stores the callback and replaces any earlier one; passing null clears it.
     */
    public void setOnPlanningClickListener(PlanningActionCallback planningListener) {
        this.planningListener = planningListener;
    }
}
