/*
 * Every overload ends in openPage(Context, Intent, String, String). That method copies the
 * caller's intent, adds the function code and the URL, and starts ContainerActivity by class name.
 * The Activity overloads use the activity's own intent as the base, then run a follow-up action.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a page in the host's web page screen (function code 40).
 */
public final class PageLauncher {

    /**
     * Opens url with the extras of base. src names the caller (huodong, xiaoxi, fuchuang) for the
     * statistics; the page itself does not depend on it.
     */
    public static void openPage(Context context, Intent base, String url, String src) {
        // The copy carries base's extras and flags, and base itself stays unchanged.
        Intent intent = new Intent(base);
        intent.putExtra("function_code", 40);
        intent.putExtra("WEBVIEW_LAYER_EXTRA_URL", url);
        intent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
        // The class is looked up in the context's own package, so ContainerActivity must be
        // declared in that app.
        intent.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same behaviour as openPage, under another name.
     */
    public static void open(Context context, Intent base, String url, String src) {
        openPage(context, base, url, src);
    }

    /**
     * Same behaviour as openPage, under another name.
     */
    public static void launch(Context context, Intent base, String url, String src) {
        openPage(context, base, url, src);
    }

    /** Opens the forum page, then runs onFinish. */
    public static void openPage(Activity activity, Runnable onFinish) {
        // Whatever userConfig.bbsUrl holds, null included, is passed on unchanged.
        openPage(activity, PayConfig.getBbsUrl(activity), onFinish);
    }

    /** Opens url with the extras of the activity's own screen, then runs onFinish. */
    public static void openPage(Activity activity, String url, Runnable onFinish) {
        // src is null here, and the activity's own intent supplies the extras of the new screen.
        openPage(activity, activity.getIntent(), url, null);
        // Runs as soon as startActivity returns, not when the page closes; a null onFinish throws
        // here.
        onFinish.run();
    }
}
