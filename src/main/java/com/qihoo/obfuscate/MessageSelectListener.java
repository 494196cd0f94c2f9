/*
 * Told which message was picked, with a context for starting screens.
 */
package com.qihoo.obfuscate;

import android.content.Context;

public interface MessageSelectListener
{
    public void onMessageSelected(Context context, MessageItem item);
}
