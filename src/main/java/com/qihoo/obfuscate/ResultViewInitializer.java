/*
 * Runnable that builds the PayCenter's two result views, a PaySuccessView and a SubmitedOrderView,
 * from its activity and pay intent, and stores them in the center. Each view then gets a white
 * background, a mode chosen from the center's orientation, and layout params that fill its
 * FrameLayout parent.
 */
package com.qihoo.obfuscate;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.garvotor.outsdk.pay.view.PayCenter;
import com.garvotor.outsdk.pay.view.PaySuccessView;
import com.garvotor.outsdk.pay.view.SubmitedOrderView;

public final class ResultViewInitializer implements Runnable {
    final PayCenter center;

    public ResultViewInitializer(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void run() {
        // Each view is stored before it is styled because the styling calls read it back through
        // the center's getter.
        PayCenter.setSuccessView(this.center, new PaySuccessView(PayCenter.getActivity(this.center), PayCenter.getPayIntent(this.center)));
        PayCenter.getSuccessView(this.center).setBackgroundColor(Color.WHITE);
        // Mode 65282 is used in landscape and 65281 otherwise; both views get the same choice from
        // isLandscape at the time this runs.
        PayCenter.getSuccessView(this.center).setMode(PayCenter.isLandscape(this.center) ? 65282 : 65281);
        PayCenter.getSuccessView(this.center).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        PayCenter.setSubmittedView(this.center, new SubmitedOrderView(PayCenter.getActivity(this.center), PayCenter.getPayIntent(this.center)));
        PayCenter.getSubmittedView(this.center).setMode(PayCenter.isLandscape(this.center) ? 65282 : 65281);
        PayCenter.getSubmittedView(this.center).setBackgroundColor(Color.WHITE);
        PayCenter.getSubmittedView(this.center).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
