/*
 * Draws a check box as a solid colour drawable with a 14 dp minimum size; the state lives only in
 * the checked field, so callers change it with setChecked and read it with isChecked.
 */
package com.qihoo.gamecenter.sdk.plugin.register.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * A small square check box: orange when checked, grey when not. A click does not toggle it by
 * itself; its click listener decides.
 */
public class CustomCheckBox extends ImageView {

    private boolean checked;

    public CustomCheckBox(Context context) {
        super(context);
        // This is 14 dp in pixels, rounded: density 1.5 gives 21 and density 2 gives 28.
        int size = Math.round(14 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // Sets the grey drawable at once, so the box is never drawn empty.
        setChecked(false, true);
    }

    /** The host SDK's version; the box looks the same for every version. */
    public void setInSdkVer(String version) {
    }

    /** Sets the state; redraw shows it at once. */
    public void setChecked(boolean checked, boolean redraw) {
        this.checked = checked;
        setImageDrawable(new ColorDrawable(checked ? 0xFFFF7F16 : 0xFFDDDDDD));
        if (redraw) {
            invalidate();
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
