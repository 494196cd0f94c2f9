/*
 * Background request for the current activity. The constructor reads the screen_orientation flag
 * and the qid from the intent. request builds a path-style URL from the package name, app key,
 * IMEI, qid and orientation, and returns the GET response text.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

public final class PlanningRequest extends BaseIntentTask {
    private Context context;
    private String screenOrientation;
    private String qid;
    private HttpClient client;

    public PlanningRequest(Context context, Intent intent) {
        super(context, intent);
        this.context = context;
        // A missing screen_orientation extra defaults to false, which gives portrait;
        // fetchPlanning never sets it.
        this.screenOrientation = intent.getBooleanExtra("screen_orientation",
                false) ? "landscape" : "portrait";
        this.qid = intent.getStringExtra("qid");
        this.client = HttpClient.getInstance(context);
    }

    @Override
    public final String request(String... args) {
        String url = "https://activity.game-service.example/msdk/gethd/package_name/" +
                this.context.getPackageName() + "/app_key/" +
                DisplayUtils.getAppKey(this.context) + "/imei/" +
                DisplayUtils.getImei(this.context) + "/qid/" +
                this.qid + "/screen_orientations/" + this.screenOrientation;
        return this.client.get(url);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        return request((String[]) objects);
    }

}
