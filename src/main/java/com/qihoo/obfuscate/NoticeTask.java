/*
 * Handles the notice response: after the base callBack runs, parseResult gives the JSON, and a
 * notice object's title and content go to NoticeManager.showNotice.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

final class NoticeTask extends BaseTextTask {
    NoticeTask(NoticeManager noticeManager) {
        this.manager = noticeManager;
    }

    final NoticeManager manager;

    @Override
    public final void callBack(String jsonStr, Context context) {
        super.callBack(jsonStr, context);
        JSONObject jsonResult = parseResult();
        // optInt returns 0 when error_code is missing, so a response without that key counts as
        // success.
        if (jsonResult != null && jsonResult.optInt("error_code") == 0) {
            JSONObject jsonObject = jsonResult.optJSONObject("notice");
            if (jsonObject != null) {
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                this.manager.showNotice(title, content);
            }
        }
    }
}
