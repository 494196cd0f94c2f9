package com.qihoo.obfuscate;

/**
 * Runs closeMenu on the UI thread, which closes the menu if it is open.
 */
final class ShowMenuRunnable implements Runnable {
    final HideAnimThread owner;

    ShowMenuRunnable(HideAnimThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        owner.owner.closeMenu();
    }
}
