package com.qihoo.obfuscate;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.garvotor.outsdk.support.settings.SettingsReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the floating view, the activity reference and the shared handler in public fields.
 */
public final class FloatManager {
    public static FloatManager instance;
    public FloatBallView floatView;
    public WeakReference activityRef;
    public FloatAction helper;
    public Context appContext;
    public BroadcastReceiver receiver;
    long lastTick;
    long maxTick;
    public Handler handler;
    /** New messages waiting for the new-message banner; the message poller fills it. */
    public ArrayList cache = new ArrayList();
    /** The message poller, running while the ball shows. */
    public MessageService messageService;
    /** Watches the game's activity to hide and show the ball (the FloatAction). */
    public Application.ActivityLifecycleCallbacks listener;

    public FloatManager() {
        lastTick = 0;
        // Starts at the largest int value, although the field is a long.
        maxTick = Integer.MAX_VALUE;
        handler = new FloatMessageHandler(this);
    }

    /**
     * The host's call after the login, on the main thread: shows the float ball over the game's
     * activity. For a logged-in user (Session.userId) the user's config is fetched first and
     * PayConfig answers from it; without one, PayConfig's current values hold. intent is the
     * SDK's launch intent, whose extras the menu's pages get. A second call while a manager
     * exists does nothing.
     */
    public static void show(Activity activity, Intent intent) {
        if (instance != null) {
            return;
        }
        FloatManager manager = new FloatManager();
        manager.appContext = activity.getApplicationContext();
        manager.activityRef = new WeakReference(activity);
        instance = manager;
        if (TextUtils.isEmpty(Session.userId)) {
            manager.start(intent);
        } else {
            new UserConfigRequest(manager.appContext, new UserConfigCallback(manager, intent)).execute(Session.userId);
        }
    }

    /**
     * Attaches the ball, registers the receiver of the ball's broadcasts and the game's watcher,
     * and starts the message poller; when the config has the float box off, nothing shows and
     * the manager is dropped.
     */
    void start(Intent intent) {
        if (instance != this) {
            return;
        }
        if (!PayConfig.userConfig.showFloatBox) {
            instance = null;
            return;
        }
        helper = new FloatAction(this);
        floatView = new FloatBallView(appContext, intent, helper);
        floatView.attach();
        receiver = new SettingsReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_matrix_destroyed");
        filter.addAction("action_receive_new_system_message");
        filter.addAction("action_no_new_system_message");
        filter.addAction("action_receive_new_service_message");
        // The host and the poller send these from the game's own process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        listener = helper;
        ((Application) appContext).registerActivityLifecycleCallbacks(listener);
        messageService = new MessageService(appContext);
        messageService.start();
    }
}
