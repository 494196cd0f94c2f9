/*
 * Drives polling as a chain on a main-looper Handler: start calls run, run starts a
 * MessageListTask whose answer comes back to onResult, and onResult calls schedule, which posts
 * run again. The running flag is read at every step, so stop ends the chain wherever it is.
 * shownId lasts across polls and keeps one message from opening the banner twice.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Random;

/**
 * The message poller that the float ball starts (FloatManager.messageService). Each poll asks the
 * server for the first page of the signed-in user's messages (Session.userId). When one is unread
 * it broadcasts action_receive_new_system_message and shows the newest unread one in the banner,
 * once per message and not while the message list is open; when none is, it broadcasts
 * action_no_new_system_message. The next poll follows after a time between UserConfig's
 * messageMinInterval and messageMaxInterval (ms). Polls and answers run on the main thread.
 */
public final class MessageService implements Runnable, RequestCallback {

    /**
     * Both actions are sent with setPackage, so only receivers in this app's own package get them.
     */
    public static final String ACTION_NEW = "action_receive_new_system_message";

    public static final String ACTION_NONE = "action_no_new_system_message";

    private final Context context;

    /**
     * Tied to the main looper, so every delayed run executes on the main thread whatever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Picks the random wait inside the configured interval in schedule.
     */
    private final Random random = new Random();

    /**
     * Created lazily on the first banner, and kept so that stop can hide it.
     */
    private MessageWindowManager windowManager;

    /** The id of the message last shown in the banner. */
    private String shownId;

    /**
     * Checked by run, onResult and schedule; after stop, an answer still in flight reaches
     * onResult, finds it false and schedules nothing.
     */
    private boolean running;

    public MessageService(Context context) {
        // The application context is kept, so the service holds no activity while it waits between
        // polls.
        this.context = context.getApplicationContext();
    }

    /** Polls at once, then again after each interval, until stop. Call on the main thread. */
    public void start() {
        // A second start while running does nothing, so it cannot fire an extra immediate poll.
        if (!running) {
            running = true;
            run();
        }
    }

    /** Ends the polling and hides the banner; an answer still on its way is dropped. */
    public void stop() {
        running = false;
        // Only the pending delayed run is removed; a task already started is not cancelled, and
        // its answer is ignored by the check in onResult.
        handler.removeCallbacks(this);
        if (windowManager != null) {
            windowManager.hide();
        }
    }

    /** One poll; with nobody signed in, only the next one is scheduled. */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        // The loop keeps ticking without a user, so polling begins by itself once Session.userId
        // is set.
        if (TextUtils.isEmpty(Session.userId)) {
            schedule();
            return;
        }
        // The task reports back to this object's onResult, which then schedules the next poll.
        new MessageListTask(context, this).execute(Session.userId, null, "0");
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result) {
        if (!running) {
            return;
        }
        // statusCode and errMsg are not read; a failed poll is recognised only by a null result.
        MessageListResponse rsp = (MessageListResponse) result;
        ReadRecordStore store = ReadRecordStore.getInstance(context);
        MessageItem newest = null;
        // Stops at the first item, in list order, that is unread on the server (item.read) and in
        // the local ReadRecordStore. For example, with [A read, B unread, C unread], B is picked.
        for (int i = 0; rsp != null && newest == null && i < rsp.messages.size(); i++) {
            MessageItem item = rsp.messages.get(i);
            if (!item.read && !store.isRead(item.id)) {
                newest = item;
            }
        }
        if (newest != null) {
            // Sent on every poll that finds an unread message, even when the banner stays hidden.
            context.sendBroadcast(new Intent(ACTION_NEW).setPackage(context.getPackageName()));
            // shownId changes only when the banner shows. A message skipped while the list is open
            // is therefore shown on a later poll, once the list is closed, if it is still unread.
            if (!newest.id.equals(shownId) && !store.isWindowOpen()) {
                shownId = newest.id;
                if (windowManager == null) {
                    windowManager = new MessageWindowManager();
                }
                windowManager.show(context, newest);
            }
        } else if (rsp != null) {
            context.sendBroadcast(new Intent(ACTION_NONE).setPackage(context.getPackageName()));
        }
        // Scheduling only after an answer keeps at most one poll in flight.
        schedule();
    }

    private void schedule() {
        if (running) {
            int min = PayConfig.userConfig.messageMinInterval;
            int max = PayConfig.userConfig.messageMaxInterval;
            handler.removeCallbacks(this);
            // Uniform over [min, max]; e.g. min 30000 and max 60000 give nextInt(30001), so 30000
            // to 60000 ms. When max is not above min, min is used. removeCallbacks first keeps a
            // single pending run.
            handler.postDelayed(this, max > min ? min + random.nextInt(max - min + 1) : min);
        }
    }
}
