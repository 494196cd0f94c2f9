/*
 * Plain mutable data holder; PayConfig.quitNewsItems keeps these items.
 */
package com.qihoo.obfuscate;

/**
 * One news line of the quit dialog: its text, its colour (ARGB) and the page it opens.
 */
public final class NewsItem {
    public String text;
    public int color;
    public String url;
}
