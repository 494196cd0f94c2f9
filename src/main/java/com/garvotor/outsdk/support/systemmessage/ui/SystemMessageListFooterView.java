/*
 * List footer that switches between a spinning progress bar with "加载中" and a plain "加载更多" label.
 * The state field records the current mode, so calling the same show method again returns before
 * it resets the views or restarts the animation. Clicks on the footer go to a FooterClickListener
 * built with this view. Static accessors expose the state and the LoadMoreListener callback to
 * code that holds a footer reference.
 */
package com.garvotor.outsdk.support.systemmessage.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.obfuscate.FooterClickListener;
import com.qihoo.obfuscate.LoadMoreListener;
import com.qihoo.obfuscate.ResourceUtils;
import com.qihoo.obfuscate.ViewUtil;

public class SystemMessageListFooterView extends LinearLayout {

    /**
     * Mode codes for state. The initial -1 matches neither code, so the first showLoading or
     * showLoadMore call takes effect.
     */
    private static final int LOADING = 1;
    private static final int LOAD_MORE = 2;

    private int state = -1;
    private LoadMoreListener callback;
    private ProgressBar progressBar;
    private TextView label;

    /**
     * Built during field initialisation, before the constructor body runs, with a reference to
     * this view. The constructor attaches it as the click listener.
     */
    private OnClickListener clickListener = new FooterClickListener(this);

    public SystemMessageListFooterView(Context context, int width, int height) {
        super(context);
        Context c = this.getContext();
        // AbsListView.LayoutParams is the parameter type ListView uses for its children, so the
        // given width and height apply when this view is added as a footer.
        this.setLayoutParams(new AbsListView.LayoutParams(width, height));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        progressBar = new ProgressBar(c);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(c, 25), ViewUtil.dip2px(c, 25));
        progressParams.rightMargin = ViewUtil.dip2px(c, 10);
        progressBar.setLayoutParams(progressParams);

        ResourceUtils.init(c);
        progressBar.setIndeterminateDrawable(ResourceUtils.getDrawable(67109026));
        addView(progressBar);

        label = new TextView(c);
        label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label);

        this.setOnClickListener(clickListener);
    }

    public static int getState(SystemMessageListFooterView view) {
        return view.state;
    }

    public static LoadMoreListener getCallback(SystemMessageListFooterView view) {
        return view.callback;
    }

    public final void showLoading() {
        // Returning early while already loading keeps a running rotation from being cleared and
        // restarted on each repeated call.
        if (LOADING == state) {
            return;
        }
        state = LOADING;
        this.setVisibility(VISIBLE);
        // Drops any earlier animation before the new one is attached.
        progressBar.clearAnimation();

        // Spins about the bar's own centre (pivot 0.5, 0.5 relative to itself) through 360° every
        // 1000 ms, repeating without end. The linear interpolator keeps the speed constant, so
        // each turn joins smoothly to the next.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());

        progressBar.setIndeterminate(true);
        progressBar.setAnimation(rotate);
        progressBar.setVisibility(VISIBLE);

        label.setText("加载中");
        label.setVisibility(VISIBLE);

    }

    public final void showLoadMore() {
        if (LOAD_MORE == state) {
            return;
        }
        state = LOAD_MORE;
        this.setVisibility(VISIBLE);
        // Hiding the bar and clearing its animation stops the spinner. Only the text prompt stays
        // visible.
        progressBar.setVisibility(GONE);
        progressBar.clearAnimation();
        label.setVisibility(VISIBLE);
        label.setText("加载更多");
    }


    /**
     * SystemMessageWindow sets a WindowLoadMoreListener here. getCallback returns whatever was
     * set, or null before this call.
     */
    public void setCallback(LoadMoreListener callback) {
        this.callback = callback;
    }
}
