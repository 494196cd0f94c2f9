/*
 * Events from message rows: detail link taps and first reads.
 */
package com.qihoo.obfuscate;

public interface MessageListListener
{
    // "查看详情"被点击
    public void onDetailClick(String url);

    // 某一项的已读状态改变
    public void onItemRead();
}
