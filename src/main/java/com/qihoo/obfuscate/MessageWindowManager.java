package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.garvotor.outsdk.support.systemmessage.ui.MessageFloatWindow;

public final class MessageWindowManager
{
    private static final String TAG = "MessageWndMgr";

    /**
     * new Handler() binds to the current thread's Looper, so this must be constructed on a thread
     * that has one.
     */
    public MessageWindowManager()
    {
        windowManager = null;
        floatWindow = null;
        showing = false;
        handler = new Handler();
        hideRunnable = new HideWindowRunnable(this);
    }

    public WindowManager windowManager;

    public MessageFloatWindow floatWindow;

    public DismissListener listener;

    /**
     * Opens the container activity with the given message id as the one to expand.
     */
    public static void showMessageList(final Context context, final String msgId)
    {
        Logger.debug(TAG, "showMessageList Entry!");
        final Intent intent = new Intent();
        intent.putExtra("function_code", 41);
        intent.putExtra("sysmsg_list_expand_msg", msgId);
        intent.setClassName(context,
                "com.garvotor.insdk.activity.ContainerActivity");
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does nothing unless showing. A failed removeView is only logged, so showing is still
     * cleared. reset and onDismiss run only when a listener is set.
     */
    public void hide()
    {
        if (showing)
        {
            try
            {
                windowManager.removeView(floatWindow);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
            showing = false;
            if (listener != null)
            {
                floatWindow.reset();
                listener.onDismiss();
            }
        }
    }

    public boolean showing;

    public Handler handler;

    public Runnable hideRunnable;

    /** How long the banner stays before it hides by itself. */
    public static final long HIDE_DELAY_MS = 5000;

    /**
     * Shows the message in the banner across the top of the screen, or puts it in place of the
     * one showing, and hides the banner HIDE_DELAY_MS later. A tap on it opens the message list
     * with that message expanded. A failed addView is only printed, and showing stays false.
     */
    public void show(final Context context, final MessageItem item)
    {
        if (floatWindow == null)
        {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            floatWindow = new MessageFloatWindow(context);
            floatWindow.setListener(new MessageSelectHandler(this));
        }
        floatWindow.setMsg(item);
        handler.removeCallbacks(hideRunnable);
        if (!showing)
        {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Set up as the float ball's windows are.
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ViewUtil.dip2px(context, 40);
            try
            {
                windowManager.addView(floatWindow, params);
                showing = true;
            }
            catch (final Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }
}
