/*
 * Single-method listener; implementers get the menu's name and its news count.
 */
package com.qihoo.obfuscate;

/** A menu of the pay centre was chosen; count is the number of news it carries. */
public interface MenuSelectCallback {
    void onMenuSelected(String menu, int count);
}
