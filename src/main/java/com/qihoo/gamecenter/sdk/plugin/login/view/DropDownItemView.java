/*
 * Builds one list row of fixed height for an account drop-down. The row holds a name line that
 * takes the free width and a square delete image at its end. setName fills the row, marks the
 * selected account in orange, and records the name that a delete tap will report.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.MessageCallback;
import com.qihoo.obfuscate.ResourceHelper;
import com.qihoo.obfuscate.ViewUtil;

/**
 * A row of the account drop-down: the name, and a delete mark that sends the name to onDelete.
 */
public class DropDownItemView extends LinearLayout {

    private final TextView nameText;

    private final ImageView deleteButton;

    /**
     * The name last given to setName, sent to onDelete on a delete tap; it is null before the
     * first call, so a tap then sends null.
     */
    private String name;

    public DropDownItemView(Context context, final MessageCallback onDelete) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // AbsListView params are used because the row sits in a list; its height is the 40 dp from
        // getItemHeight.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        int padding = ViewUtil.dip2px(context, 10f);
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        nameText.setSingleLine();
        nameText.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 lets the name take all the width the delete image leaves.
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        deleteButton = new ImageView(context);
        ResourceHelper.setImage(deleteButton, 67108877);
        deleteButton.setPadding(padding, padding, padding, padding);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete.onMessage(name);
            }
        });
        // Square: the image is as wide as the row is high.
        addView(deleteButton, new LayoutParams(getItemHeight(context), getItemHeight(context)));
    }

    public void setName(String name, boolean selected) {
        this.name = name;
        nameText.setText(name);
        nameText.setTextColor(selected ? 0xFFFF7F16 : Color.BLACK);
    }

    public static int getItemHeight(Context context) {
        return ViewUtil.dip2px(context, 40f);
    }

}
