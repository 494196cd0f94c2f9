/*
 * Forwards a tap on the message banner to the banner's selection listener, passing the banner's
 * context and the message it currently holds; with no listener set, the tap does nothing.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.systemmessage.ui.MessageFloatWindow;

public final class FloatWindowClickListener implements View.OnClickListener
{
    final MessageFloatWindow window;

    public FloatWindowClickListener(MessageFloatWindow window)
    {
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        if(MessageFloatWindow.getListener(window) != null)
        {
            MessageFloatWindow.getListener(window).onMessageSelected(
                    window.getContext(), MessageFloatWindow.getMsg(window));
        }
    }
}
