/*
 * Slides the float menu by changing the menu window's padding on the side away from the ball.
 * Padding of menuExtent leaves only the ball-wide part showing; padding 0 shows the whole strip.
 * FloatBallView sets isMenuOpen, isOnLeft and the window width before sending message 1. This
 * handler sets isAnimating for the slide, clears it at the end, and moves badges between the
 * ball's dot and the items.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

final class MenuAnimHandler extends Handler {
    final FloatBallView owner;

    MenuAnimHandler(FloatBallView ballView) {
        super();
        owner = ballView;
    }

    // 1 starts the menu slide, 2 advances it step by step, 3 finishes it
    @Override
    public final void handleMessage(Message message) {
        // 10 dp, the same end padding initMenu gives the strip.
        int padding = DisplayUtils.dipToPx(owner.context, 10.0F);
        int length;
        switch (message.what) {
            case 1:
                if (FloatBallView.menuExtent != 0) {
                    // The step is menuExtent / 5, but under 50 px it becomes menuExtent /
                    // (menuExtent / 50). E.g. 426 gives 85; 200 gives 40, then 200 / 4 = 50; 40
                    // gives 8 and keeps it, as 40 / 50 is 0. Below 5 px the step is 0 and no slide
                    // starts.
                    owner.animStep = FloatBallView.menuExtent / 5;
                    if (owner.animStep != 0) {
                        if (owner.animStep < 50) {
                            length = FloatBallView.menuExtent / 50;
                            if (length > 0) {
                                owner.animStep = FloatBallView.menuExtent / length;
                            }
                        }
                        owner.isAnimating = true;
                        owner.menuLayout.setVisibility(View.VISIBLE);
                        // Opening starts fully padded, with the items hidden behind the ball and
                        // the strip's gap moved to the ball's side; closing starts from no
                        // padding.
                        if (owner.isMenuOpen) {
                            if (owner.isOnLeft) {
                                owner.menuItemsLayout.setPadding(FloatBallView.ballSize, 0, padding, 0);
                                owner.menuLayout.setPadding(0, 0, FloatBallView.menuExtent, 0);
                            } else {
                                owner.menuItemsLayout.setPadding(padding, 0, FloatBallView.ballSize, 0);
                                owner.menuLayout.setPadding(FloatBallView.menuExtent, 0, 0, 0);
                            }
                        } else {
                            owner.menuLayout.setPadding(0, 0, 0, 0);
                        }
                        owner.animHandler.sendEmptyMessage(2);
                    }
                }
                break;
            case 2:
                // Each tick moves the padding by animStep and queues the next one 20 ms later.
                // Opening 426 by 85 goes 341, 256, 171, 86, 1, then clamps to 0 and sends 3.
                if (owner.isOnLeft) {
                    if (owner.isMenuOpen) {
                        length = owner.menuLayout.getPaddingRight() - owner.animStep;
                        if (length <= 0) {
                            owner.menuLayout.setPadding(0, 0, 0, 0);
                            owner.animHandler.sendEmptyMessage(3);
                            break;
                        }
                    } else {
                        length = owner.menuLayout.getPaddingRight() + owner.animStep;
                        if (length >= FloatBallView.menuExtent) {
                            owner.menuLayout.setPadding(0, 0, FloatBallView.menuExtent, 0);
                            owner.animHandler.sendEmptyMessage(3);
                            break;
                        }
                    }
                    owner.menuLayout.setPadding(0, 0, length, 0);
                    owner.animHandler.sendEmptyMessageDelayed(2, 20L);
                } else {
                    if (owner.isMenuOpen) {
                        length = owner.menuLayout.getPaddingLeft() - owner.animStep;
                        if (length <= 0) {
                            owner.menuLayout.setPadding(0, 0, 0, 0);
                            owner.animHandler.sendEmptyMessage(3);
                            break;
                        }
                    } else {
                        length = owner.menuLayout.getPaddingLeft() + owner.animStep;
                        if (length >= FloatBallView.menuExtent) {
                            owner.menuLayout.setPadding(FloatBallView.menuExtent, 0, 0, 0);
                            owner.animHandler.sendEmptyMessage(3);
                            break;
                        }
                    }
                    owner.menuLayout.setPadding(length, 0, 0, 0);
                    owner.animHandler.sendEmptyMessageDelayed(2, 20L);
                }
                break;
            case 3:
                // After opening, if the ball's dot was showing, the badge moves onto the items
                // whose bits are set in badgeFlags.
                if (owner.isMenuOpen) {
                    if (owner.badgeDot.getVisibility() == View.VISIBLE) {
                        owner.badgeDot.setVisibility(View.GONE);
                        if ((owner.badgeFlags & 1) == 1 && owner.messageBadge != null) {
                            owner.messageBadge.setVisibility(View.VISIBLE);
                        }
                        if ((owner.badgeFlags & 2) == 2 && owner.serviceBadge != null) {
                            owner.serviceBadge.setVisibility(View.VISIBLE);
                        }
                    }
                    owner.callback.onEnterIdle();
                } else {
                    // After closing, any shown item badge moves back onto the ball's dot. The
                    // window is hidden and shrunk to ballSize, and for a menu that opened left its
                    // x moves back by menuExtent so it sits under the ball again.
                    if (owner.messageBadge != null && owner.messageBadge.getVisibility() == View.VISIBLE) {
                        owner.messageBadge.setVisibility(View.GONE);
                        owner.badgeDot.setVisibility(View.VISIBLE);
                    }
                    if (owner.serviceBadge != null && owner.serviceBadge.getVisibility() == View.VISIBLE) {
                        owner.serviceBadge.setVisibility(View.GONE);
                        owner.badgeDot.setVisibility(View.VISIBLE);
                    }
                    owner.menuLayout.setVisibility(View.GONE);
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) owner.menuLayout.getLayoutParams();
                    if (layoutParams == null) {
                        break;
                    }
                    layoutParams.width = FloatBallView.ballSize;
                    if (!owner.isOnLeft) {
                        layoutParams.x += FloatBallView.menuExtent;
                    }
                    FloatBallView.windowManager.updateViewLayout(owner.menuLayout, layoutParams);
                    owner.callback.onLeaveIdle();
                }
                // Cleared last, so show, closeMenu and taps stay blocked until the slide has
                // finished.
                owner.isAnimating = false;
                break;
        }
    }
}
