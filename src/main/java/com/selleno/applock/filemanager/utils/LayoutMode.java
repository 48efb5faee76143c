/*
 * Names the five screen states that MainActivity switches between to choose its bars.
 */
package com.selleno.applock.filemanager.utils;

/**
 * Which part of MainActivity is showing; showBars picks the toolbar or the search bar from it.
 */
public enum LayoutMode {
    MAIN,
    CONTENT,
    SHORTCUT,
    FHANDLER,
    SEARCH
}
