/*
 * Plain holder for one group of AppManagerAdapter: the title and total on its header row, and the
 * ApplicationInfo items shown as its children.
 */
package com.selleno.applock.masteer.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/** A group of the app manager's list: type 0 user apps, 1 system apps. */
public class GroupItemAppManager {
    private String title;
    /**
     * Only ever written; nothing here reads it back.
     */
    private int type;
    /**
     * Starts as an empty list, so the adapter's child count works before setItems; setItems swaps
     * in the caller's list itself.
     */
    private List<ApplicationInfo> items = new ArrayList<>();
    /**
     * Kept apart from items, so it shows whatever the caller set rather than items.size().
     */
    private int total;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ApplicationInfo> getItems() {
        return items;
    }

    public void setItems(List<ApplicationInfo> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
