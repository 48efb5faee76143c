/*
 * Searches, on a background thread, for files whose names contain the input text, ignoring case.
 * Shortcut types other than -1, 4 and 8 filter that shortcut's item list once. Type 4 switches the
 * root to the Downloads folder, while types 8 and -1 search the given path recursively. Each match
 * is appended to the public list and published, so the listener gets onUpdateSearch for each hit
 * and onPostSearch with the whole list at the end.
 */
package com.selleno.applock.filemanager.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.selleno.applock.filemanager.adapters.ShortcutsAdapter;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.utils.FileUtils;
import com.selleno.applock.filemanager.utils.Flog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchTask extends AsyncTask<Void, FileItem, ArrayList<FileItem>> {
    private static final String TAG = SearchTask.class.getSimpleName();

    private WeakReference<Context> context = null;
    private String curPath = null;
    private int curShortcutType = -1;
    public String input = "";
    /**
     * Filled by both search routes and returned by doInBackground and getListSearched; it is
     * cleared at the start of each run.
     */
    public ArrayList<FileItem> list = new ArrayList<>();

    private SearchTaskListener<ArrayList<FileItem>> listener = null;

    /**
     * Reads input at call time, so for input "Doc" the name "my_docs.txt" matches; changing the
     * public input field affects later matches.
     */
    private SearchFilter searchFilter = new SearchFilter() {
        @Override
        public boolean searchFilter(String name) {
            return name.toLowerCase().contains(SearchTask.this.input.toLowerCase());
        }
    };

    public SearchTask(Context mContext, String path, String input, int shortcutType) {
        this.context = new WeakReference<>(mContext);
        curPath = path;
        this.input = input;
        curShortcutType = shortcutType;
    }

    @Override
    public void onProgressUpdate(FileItem... items) {
        if (!isCancelled() && listener != null) {
            listener.onUpdateSearch(items[0], input);
        }
    }

    @Override
    public ArrayList<FileItem> doInBackground(Void... voids) {
        if (list == null) {
            list = new ArrayList<>();
        }

        Context c = context.get();
        // Returns before the list is cleared when the task is cancelled or the context is gone.
        if (isCancelled() || c == null) {
            return list;
        }

        Flog.d(TAG, "start searchDir: " + input + " at " + curPath);
        Flog.d(TAG, "start searchDir: type=" + curShortcutType);

        list.clear();

        if (curShortcutType != -1) {
            if (4 == curShortcutType) {
                // Search all files in Downloads directory
                curPath = FileUtils.getFileDownloads().getAbsolutePath();
            } else if (8 == curShortcutType) {
                // Keep the given path and search it as a directory
            } else {
                // A null path stops the directory search below, so only the shortcut items are
                // filtered.
                curPath = null;
                searchShortcut(c, curShortcutType);
            }
        }

        if (curPath != null) {
            searchDir(curPath);
        }

        return list;
    }

    @Override
    public void onPostExecute(ArrayList<FileItem> result) {
        Flog.d(TAG, "searched numOfs=" + result.size());
        if (listener != null) {
            listener.onPostSearch(result);
        }
    }

    private void searchShortcut(Context context, int shortcutType) {
        ArrayList<FileItem> fileShortcutList =
                ShortcutsAdapter.getFilesShortcut(context, shortcutType);
        search(fileShortcutList, searchFilter);
    }

    private void searchDir(final String path) {
        search(path, searchFilter);
    }

    /**
     * Depth-first: each directory is searched as soon as the listing callback reports it, after
     * its own name has been tested against the filter. Directories that cannot be listed are
     * skipped with a log line.
     */
    public void search(final String path, final SearchFilter searchFilter) {
        if (FileUtils.canListFiles(new File(path))) {
            FileUtils.getFilesList(path, new FileUtils.OnFileFound() {
                @Override
                public void onFileFound(FileItem fileItem) {
                    // publishProgress runs on the background thread, and onProgressUpdate forwards
                    // items[0] as the single hit.
                    if (searchFilter.searchFilter(fileItem.getName())) {
                        list.add(fileItem);
                        publishProgress(fileItem);
                    }

                    // Recurse into subdirectories until cancelled
                    if (fileItem.isDirectory() && !isCancelled()) {
                        search(fileItem.getPath(), searchFilter);
                    }
                }
            });
        } else {
            Flog.d(TAG, "Cannot searchDir " + path + ": Permission Denied");
        }
    }

    /**
     * Not recursive: only the names of the shortcut items themselves are tested, not the contents
     * of any directories among them.
     */
    private void search(ArrayList<FileItem> fileItems, SearchFilter searchFilter) {
        Flog.d(TAG, "search shortcut " + curShortcutType + "_size=" + fileItems.size());

        for (int i = 0; i < fileItems.size(); i++) {
            FileItem fileItem = fileItems.get(i);
            if (searchFilter.searchFilter(fileItem.getName())) {
                list.add(fileItem);
                publishProgress(fileItem);
            }
        }
    }

    public ArrayList<FileItem> getListSearched() {
        return list;
    }

    public SearchTask setListener(SearchTaskListener<ArrayList<FileItem>> listener) {
        this.listener = listener;
        return this;
    }

    public interface SearchTaskListener<T> {
        void onPostSearch(T t);

        void onUpdateSearch(FileItem fileItem, String input);
    }

    public interface SearchFilter {
        boolean searchFilter(String name);
    }
}
