/*
 * Builds a vertical form of two text fields and a button, and posts their text as a forum topic. A
 * tap runs post, which marks the form busy and starts a PostTopicRequest. Its callback goes to
 * onPosted, which clears the busy state. onPosted then either shows a toast or hands the server's
 * JSON to the hosting activity and closes it. The same posting flag decides, through
 * handleBackPressed, whether back may close the screen.
 */
package com.garvotor.outsdk.support.bbs.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.PostTopicRequest;
import com.qihoo.obfuscate.RequestCallback;
import com.qihoo.obfuscate.ResourceUtil;
import com.qihoo.obfuscate.StringIds;
import com.qihoo.obfuscate.StringRes;
import com.qihoo.obfuscate.Strings;
import com.qihoo.obfuscate.ToastUtil;

import org.json.JSONObject;

/**
 * The forum post form: a title, the text and a post button. A posted topic goes to the game as the
 * server's answer (execCallback) and the screen closes; a failure is shown and the form stays.
 */
public class PostTopicView extends LinearLayout {
    private final Activity activity;
    private final EditText titleEdit;
    private final EditText contentEdit;
    private final Button postButton;
    /** True while a post is under way. */
    private boolean posting;

    public PostTopicView(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = DisplayUtils.dpToPx(activity, 10);
        setPadding(pad, pad, pad, pad);
        titleEdit = new EditText(activity);
        titleEdit.setSingleLine();
        titleEdit.setHint(Strings.getString(StringIds.bbs_topic_title_hint));
        addView(titleEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentEdit = new EditText(activity);
        // At least five lines tall, with text starting at the top left, as suits a multi-line
        // body.
        contentEdit.setMinLines(5);
        contentEdit.setGravity(Gravity.TOP | Gravity.LEFT);
        contentEdit.setHint(Strings.getString(StringIds.bbs_topic_content_hint));
        addView(contentEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        postButton = new Button(activity);
        postButton.setText(Strings.getString(StringIds.bbs_post_btn));
        postButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        addView(postButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void post() {
        // Set, and the button disabled, before the request starts, so a second tap cannot send a
        // second post while one is under way.
        posting = true;
        postButton.setEnabled(false);
        new PostTopicRequest(activity, new RequestCallback() {
            @Override
            public void onResult(int statusCode, String errMsg, Object result) {
                // Only the result object decides the outcome: statusCode and errMsg are not read,
                // and a null result counts as no network.
                onPosted((JSONObject) result);
            }
        }).execute(titleEdit.getText().toString(), contentEdit.getText().toString());
    }

    private void onPosted(JSONObject json) {
        // Cleared before the outcome is checked, so after any failure the button works again and
        // back is allowed.
        posting = false;
        postButton.setEnabled(true);
        if (json == null) {
            ToastUtil.show(activity, ResourceUtil.getString(StringRes.network_not_connected), Toast.LENGTH_SHORT);
        } else if (json.optInt("error_code") != 0) {
            ToastUtil.show(activity, json.optString("error"), Toast.LENGTH_SHORT);
        } else {
            ((ActivityInitInterface) activity).execCallback(json.toString());
            // Reached only after the whole reply went to execCallback; that call needs the
            // activity to implement ActivityInitInterface, or the cast throws.
            activity.finish();
        }
    }

    /** The view starts no request of its own, so a result changes nothing here. */
    public void handleActivityResult(int resultCode, Intent data) {
    }

    /** True lets the screen close; while a post is under way it stays. */
    public boolean handleBackPressed() {
        return !posting;
    }
}
