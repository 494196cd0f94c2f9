/*
 * Ad picture click on the quit view: logs a click event, then opens either the default page or the
 * configured ad URL. Each path hands over a task that reports code 1 and finishes the activity.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitAdPicClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitAdPicClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        QHStatDo.event("360PaySdk_quit_ad_pic_click", null); // 统计
        if (TextUtils.isEmpty(PayConfig.getAdPicUrl())) { // 用默认链接
            PageLauncher.openPage(QuitView.getActivity(this.view), new QuitAdPicFinishTask(this));
        } else {
            String url = PayConfig.getAdPicUrl(); // 使用url
            PageLauncher.openPage(QuitView.getActivity(this.view),
                    url, new QuitAdPicTokenFinishTask(this));
        }
    }
}
