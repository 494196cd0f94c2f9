/*
 * Asked for the next page of messages; WindowLoadMoreListener forwards it to loadMessages.
 */
package com.qihoo.obfuscate;

public interface LoadMoreListener
{
    void onLoadMore();
}
