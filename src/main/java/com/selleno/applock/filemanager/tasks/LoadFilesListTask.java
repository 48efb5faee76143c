/*
 * Loads one folder listing off the main thread, sorts it with SortUtil and hands it to an optional
 * listener. The listing is either the files of a given path or the items of a shortcut type.
 * Construct with a path or a type, and call setListener before execute so that onPostExecute has
 * someone to deliver to. changeSortMode only stores the sort mode in shared preferences.
 */
package com.selleno.applock.filemanager.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.selleno.applock.filemanager.adapters.ShortcutsAdapter;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.utils.FileUtils;
import com.selleno.applock.filemanager.utils.SharedPrefUtil;
import com.selleno.applock.filemanager.utils.SortUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoadFilesListTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    /**
     * Weak so that a pending task does not keep its context alive; once the context has been
     * collected, the shortcut branch yields an empty list.
     */
    private WeakReference<Context> context = null;
    private OnAsyncTaskFinished<ArrayList<FileItem>> listener = null;

    private String path = null;
    private int shortcutType = -1;

    public LoadFilesListTask(Context context, String path) {
        this.context = new WeakReference<>(context);
        this.path = path;
        this.shortcutType = -1;
    }

    public LoadFilesListTask(Context context, int type) {
        this.context = new WeakReference<>(context);
        this.path = null;
        this.shortcutType = type;
    }

    @Override
    public ArrayList<FileItem> doInBackground(Void... params) {
        ArrayList<FileItem> list = new ArrayList<>();
        if (isCancelled()) {
            return list;
        }

        // A non-null path takes precedence; the type constructor sets path to null so that
        // shortcutType is used.
        if (path != null) {
            list = FileUtils.getFilesList(path, null);
        } else {
            Context c = context.get();
            if (c != null) {
                list = ShortcutsAdapter.getFilesShortcut(c, shortcutType);
            }
        }

        SortUtil.sort(list);

        return list;
    }

    public void changeSortMode(int sortBy) {
        SharedPrefUtil.getInstance().putInt(
            "PREFERENCE_SORT_BY_MODE", sortBy);
    }

    @Override
    public void onPostExecute(ArrayList<FileItem> result) {
        if (listener != null) {
            listener.onAsyncTaskFinished(result);
        }
    }

    public LoadFilesListTask setListener(
            OnAsyncTaskFinished<ArrayList<FileItem>> taskListener) {
        this.listener = taskListener;
        return this;
    }

    public interface OnAsyncTaskFinished<T> {
        void onAsyncTaskFinished(T t);
    }
}
