/*
 * A plain data holder, filled field by field by MessageListTask.parseResponse; it has no logic of
 * its own.
 */
package com.qihoo.obfuscate;

/**
 * One system message. detailId is the URL of its detail page (empty when it has none); read only
 * ever turns true.
 */
public final class MessageItem {

    public String id;

    public String title;

    public String content;

    public String time;

    public String detailId;

    public boolean read;
}
