/*
 * Sorts FileItem lists in place with FileListSorter. The sort modes are read again from shared
 * preferences on every call, so a changed preference takes effect on the next sort.
 */
package com.selleno.applock.filemanager.utils;

import com.selleno.applock.filemanager.models.FileItem;

import java.util.ArrayList;
import java.util.Collections;

public class SortUtil {
    public static int sortby;
    public static int asc;
    public static int dsort;
    /**
     * A stored mode of 3 or less means ascending by that key; modes 4 to 7 are the descending
     * variants. For example, 6 gives sortby 2 and asc -1. The results go into static fields that
     * any caller can read.
     */
    private static void getSortModes() {
        int sm = SharedPrefUtil.getInstance().getInt("PREFERENCE_SORT_BY_MODE", 0);

        // modes above 3 are the descending variants of 0..3
        if (sm <= 3) {
            sortby = sm;
            asc = 1;
        } else if (sm > 3) {
            asc = -1;
            sortby = sm - 4;
        }

        // directory sort mode
        dsort = SharedPrefUtil.getInstance().getInt(
                "PREFERENCE_DIRECTORY_SORT_MODE", 0);
    }

    public static void sort(ArrayList<FileItem> list) {
        getSortModes();
        Collections.sort(list, new FileListSorter(dsort, sortby, asc));
    }
}
