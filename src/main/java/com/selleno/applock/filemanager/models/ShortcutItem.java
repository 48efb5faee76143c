/*
 * Plain public holder for a shortcut's icon resource, title and count.
 */
package com.selleno.applock.filemanager.models;

public class ShortcutItem {
    public int resIcon  = 0;
    public String title = null;
    public int numberOf = 0;
}
