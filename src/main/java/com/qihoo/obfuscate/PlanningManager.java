/*
 * Keeps one activity overlay for the app and limits how often it appears. fetchPlanning stores the
 * qid and starts a PlanningRequest, whose PlanningTask result calls saveDisplayPerDay and then
 * showPlanning. showPlanning registers a receiver that shows or hides the view as the app comes to
 * the top or goes to the background. It then decides from shared preferences whether to show, and
 * adds the view to the window only once, tracked by shown. dismiss removes the view and
 * unregisters the receiver. The action and retry listeners act on these same fields.
 */
package com.qihoo.obfuscate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.planning.view.PlanningView;

public final class PlanningManager {
    private static PlanningManager instance = null;
    String qid;
    BroadcastReceiver receiver;
    /**
     * True while planningView is added to the window; it gates addView in showPlanning and is
     * cleared by dismiss.
     */
    boolean shown = false;
    String directUrl;
    Context context;
    PlanningHandler handler;
    PlanningView planningView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private PlanningManager(Context context) {
        this.context = context;
        this.handler = new PlanningHandler(this, this);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.gravity = Gravity.CENTER;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.planningView = new PlanningView(this.context);
        this.planningView.setOnPlanningClickListener(new PlanningActionListener(this));
        QHStatDo.init(this.context.getApplicationContext());
        QHStatDo.setDebug(false);
    }

    public static PlanningManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlanningManager(context);
        }
        return instance;
    }

    /**
     * Starts a new counting window by storing the current qid, app key and time, each in its own
     * commit.
     */
    final void saveShownState() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                "huodong_display_perday", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("huodong_display_qid", this.qid).commit();
        sharedPreferences.edit().putString("huodong_display_appkey",
                DisplayUtils.getAppKey(this.context)).commit();
        sharedPreferences.edit().putLong("huodong_display_time",
                System.currentTimeMillis()).commit();
    }

    private void saveDisplayCount(int displayCount) {
        this.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).edit()
                .putInt("huodong_dispay_count", displayCount).commit();
    }

    void saveDisplayPerDay(int displayPerDay) {
        this.context.getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).edit()
                .putInt("huodong_dispay_perday", displayPerDay).commit();
    }

    void showPlanning(String detailUrl, String title, String description) {
        boolean show;
        // Registered at most once per showing; dismiss unregisters it and sets it to null, so the
        // next call registers again.
        if (this.receiver == null) {
            this.receiver = new PlanningReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_app_on_top");
            intentFilter.addAction("action_app_on_background");
            this.context.registerReceiver(this.receiver, intentFilter);
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                "huodong_display_perday", Context.MODE_PRIVATE);
        String storedQid = sharedPreferences.getString("huodong_display_qid", "");
        String storedAppKey = sharedPreferences.getString("huodong_display_appkey", "");
        long storedTime = sharedPreferences.getLong("huodong_display_time", 0);
        int displayCount = sharedPreferences.getInt("huodong_dispay_count", 0);
        int displayPerDay = this.context.getSharedPreferences(
                "huodong_display_perday", Context.MODE_PRIVATE).getInt("huodong_dispay_perday", 0);
        long now = System.currentTimeMillis();
        // Show at most displayPerDay times per day for the same qid and app key
        if (TextUtils.isEmpty(storedQid) || TextUtils.isEmpty(storedAppKey)) {
            // Nothing is stored yet: start a window with a count of 1 and show.
            saveShownState();
            saveDisplayCount(1);
            show = true;
        } else {
            // Example: stored at 10,000,000 ms and now at 96,410,000 ms gives 86,410 s, which is
            // past the 86,400-second day.
            long elapsedSeconds = (now - storedTime) / 1000;
            // Same qid and app key within a day, with the count below the limit: increment and
            // show. Example: with a limit of 3, a count of 2 becomes 3 and the view shows; the
            // next call that day has a count of 3, not below 3, and falls through.
            if (storedQid.equals(this.qid) && storedAppKey.equals(DisplayUtils.getAppKey(this.context)) &&
                    elapsedSeconds < 86400 && displayCount < displayPerDay) {
                // Re-reads the stored count instead of using displayCount. Both hold the same value here.
                saveDisplayCount(this.context.
                        getSharedPreferences("huodong_display_perday", Context.MODE_PRIVATE).getInt(
                        "huodong_dispay_count", 0) + 1);
                show = true;
            } else if (storedQid.equals(this.qid) &&
                    storedAppKey.equals(DisplayUtils.getAppKey(this.context))) {
                // Same pair, but the limit is reached or the day has passed: once the day is over,
                // restart the window at 1 and show; within the day the view is not shown.
                if (elapsedSeconds >= 86400) {
                    saveShownState();
                    saveDisplayCount(1);
                    show = true;
                } else {
                    show = false;
                }
            } else {
                // A qid or app key different from the stored pair restarts the window and shows.
                saveShownState();
                saveDisplayCount(1);
                show = true;
            }
        }
        if (show) {
            // A missing title or description, or no network, shows a retry view instead of the
            // content; PlanningTask passes empty strings on request failure, which lands here.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description) &&
                    DisplayUtils.isNetworkAvailable(this.context)) {
                this.planningView.showContent(title, description, detailUrl);
            } else {
                this.planningView.showRetry(new PlanningRetryListener(this));
            }
            // Only the first show adds the view; later calls while it is shown just replace its
            // content.
            if (!this.shown) {
                this.windowManager.addView(this.planningView, this.layoutParams);
                this.shown = true;
            }
        }
    }

    void dismiss() {
        // shown is cleared only when the view was actually attached.
        if (this.planningView != null && this.planningView.getParent() != null) {
            this.windowManager.removeView(this.planningView);
            this.shown = false;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps dismiss from failing.
        try {
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the retry listener after it starts a new fetch; with shown true, the following
     * showPlanning does not add the view again.
     */
    boolean markShown() {
        this.shown = true;
        return true;
    }

    public final void fetchPlanning(String qid) {
        // Stored for the display-count check and for the retry listener's refetch.
        this.qid = qid;
        Intent intent = new Intent();
        // An empty qid is left out of the intent, so PlanningRequest reads null for it.
        if (!TextUtils.isEmpty(qid)) {
            intent.putExtra("qid", qid);
        }
        new PlanningRequest(this.context, intent).execute(new PlanningTask(this));
    }
}
