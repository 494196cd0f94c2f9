/*
 * A stateless singleton that passes each call unchanged to ViewFactory's static methods, so
 * screens that expect an instance can use them.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ViewFactory under the name the register-with-another-number panel uses.
 */
public final class DialogViewFactory {

    /**
     * Created once at class load; it has no fields, so sharing it across screens shares no state.
     */
    private static final DialogViewFactory INSTANCE = new DialogViewFactory();

    public static DialogViewFactory getInstance() {
        return INSTANCE;
    }

    public void initDialog(Activity activity, ViewGroup dialog) {
        ViewFactory.attach(activity, dialog);
    }

    public ImageView createCloseButton(Activity activity, View.OnClickListener listener) {
        return ViewFactory.createCloseButton(activity, listener);
    }

    public View createTitle(Activity activity, int viewId, int widthDp, int drawableId) {
        // The title is built by ViewFactory.createTextView with the same id, width in dp and
        // drawable id.
        return ViewFactory.createTextView(activity, viewId, widthDp, drawableId);
    }
}
