/*
 * Delayed task that hides the manager's banner; show posts it after cancelling any earlier post.
 */
package com.qihoo.obfuscate;

final class HideWindowRunnable implements Runnable
{
    final MessageWindowManager manager;

    HideWindowRunnable(MessageWindowManager windowManager)
    {
        manager = windowManager;
    }

    @Override
    public void run()
    {
        manager.hide();
    }

}
