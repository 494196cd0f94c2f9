/*
 * Keys of the texts that Strings and StringResources look up through ResourceUtil.
 */
package com.qihoo.obfuscate;

public enum StringIds {
    confirm, retry_for_recharge, quit_btn, to_bbs_btn,
    cservice_new_replied, cservice_had_reply, cservice_had_send,
    bbs_topic_title_hint, bbs_topic_content_hint, bbs_post_btn
}
