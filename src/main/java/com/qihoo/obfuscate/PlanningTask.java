/*
 * Turns the activity response into a display. A successful request with has_hd true stores the
 * detail URL and daily limit, then calls showPlanning. A success with no data, or with no
 * activity, queues message 100 instead. A failed request calls showPlanning with empty strings,
 * which shows the retry view.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

final class PlanningTask extends BaseJsonTask {
    final PlanningManager manager;

    PlanningTask(PlanningManager planningManager) {
        this.manager = planningManager;
    }

    @Override
    public final void callBack(int localErrCode, String localErrMsg, JSONObject remoteContent) { // 服务端回调
        if (localErrCode == 0 && remoteContent != null) { // 请求成功并得到结果
            JSONObject data = remoteContent.optJSONObject("data");
            if (data != null) {
                boolean shouldShowHD = data.optBoolean("has_hd"); // 是否有活动
                if (shouldShowHD) {
                    JSONObject hd = data.optJSONObject("hd"); // 获取活动内容
                    String title = hd.optString("title"); // 活动标题
                    String description = hd.optString("description"); // 活动说明
                    this.manager.directUrl = hd.optString("direct_url"); // 活动详情链接
                    // optInt gives 0 when display_perday is missing; with a limit of 0, a repeat
                    // show in the same window is refused by showPlanning.
                    int displayPerDay = hd.optInt("display_perday"); // 设置单用户每天最多显示次数
                    this.manager.saveDisplayPerDay(displayPerDay);
                    this.manager.showPlanning(this.manager.directUrl, title, description);
                } else {
                    this.manager.handler.sendEmptyMessageDelayed(100, 100);
                }
            } else {
                this.manager.handler.sendEmptyMessageDelayed(100, 100);
            }
        } else {
            this.manager.showPlanning("", "", "");
        }
    }

    @Override
    public final void callBack(String jsonStr, Context context) {
        super.callBack(jsonStr, context);
    }
}
