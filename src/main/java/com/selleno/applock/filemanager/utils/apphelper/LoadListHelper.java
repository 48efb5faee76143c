/*
 * Drives one RecyclerView file list in the activity. It starts LoadFilesListTask or SearchTask on
 * the thread pool, copies the result into the list held by the adapter, toggles the empty view and
 * the swipe-refresh spinner, and scrolls to a requested position. Starting any load first cancels
 * running tasks. Item clicks, swipe refreshes, changes in scroll direction and quick-access result
 * counts are passed to an OnLoadListHelperListener. mCurShortcutType keeps the last quick-access
 * type and is handed to each SearchTask until resetType clears it.
 */
package com.selleno.applock.filemanager.utils.apphelper;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.adapters.FileAdapter;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.tasks.LoadFilesListTask;
import com.selleno.applock.filemanager.tasks.SearchTask;
import com.selleno.applock.filemanager.utils.Flog;
import com.selleno.applock.filemanager.utils.SortUtil;

import java.util.ArrayList;

/**
 * A helper class to load file lists to the recycler view
 */
public class LoadListHelper implements FileAdapter.OnFileAdapterListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LoadListHelper.class.getSimpleName();

    private AppCompatActivity mActivity = null;

    /**
     * -1 means no quick-access type. loadlistQuickAccess sets it, resetType clears it, and each
     * new SearchTask receives it.
     */
    private int mCurShortcutType = -1;

    private RecyclerView mListView;
    /**
     * Last vertical scroll delta; a positive value means the content moved toward its end.
     */
    public int mLastDy = 0;
    /**
     * Direction last reported to the listener. It is reset to false at every load, so the next
     * upward fling is reported again.
     */
    public boolean lastHideBar = false;
    private LoadFilesListTask loadFilesListTask;
    private SearchTask searchTask;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewGroup mNoFilesView;
    /**
     * Passed to FileAdapter once, when the adapter is created. Afterwards it is only cleared and
     * refilled, never reassigned.
     */
    private ArrayList<FileItem> mList = new ArrayList<>();

    private FileAdapter mAdapter;

    /**
     * Highest completely visible position, captured at the last item click and returned by
     * getPrevPosition.
     */
    private int mPrevLastVisiblePosition = 0;

    private StaggeredGridLayoutManager mLayoutManager;

    private RecyclerView.OnScrollListener mScrollCallback = null;

    public OnLoadListHelperListener listener = null;

    /**
     * The activity layout must contain the swipe refresh layout, nofilelayout and listView;
     * otherwise findViewById returns null and the calls that follow fail.
     */
    public LoadListHelper(final AppCompatActivity activity) {
        this.mActivity = activity;
        mSwipeRefreshLayout = activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.filetint));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // set no file layout
        mNoFilesView = activity.findViewById(R.id.nofilelayout);
        // set recyclerview
        mListView = activity.findViewById(R.id.listView);
        setRecyclerview(true);

        // report scroll direction to the listener
        handleScrollRecyclerView();
    }

    /**
     * Acts only when a fling starts settling. It reads the last dy, treats a positive value as
     * scrolling up, and calls onScrollRecyclerView only if that direction differs from the last
     * one reported. For example, two upward flings in a row notify once.
     */
    private void handleScrollRecyclerView() {
        mScrollCallback = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLastDy = dy;
                Flog.d(TAG, "onScrolled: dx=" + dx + "_dy=" + dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Flog.d(TAG, "onScrollStateChanged: newState=" + newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    boolean scrollUp = mLastDy > 0;
                    Flog.d("RecyclerView_scrolled:", scrollUp ? "scroll up!" : "scroll down!");
                    if (listener != null) {
                        if (lastHideBar != scrollUp) {
                            listener.onScrollRecyclerView(scrollUp);
                        }
                    }
                    lastHideBar = scrollUp;
                }

                // RecyclerView is about to scroll, scrolling is settling and will
                // end soon
            }
        };
        mListView.addOnScrollListener(mScrollCallback);
    }

    /**
     * Detaches the scroll listener so it is no longer invoked.
     */
    public void clear() {
        if (mListView != null && mScrollCallback != null) {
            mListView.removeOnScrollListener(mScrollCallback);
        }
    }

    private void setAdapter() {
        mAdapter = new FileAdapter(mActivity, mList).setListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Logs every item between marker lines when DEBUG is true; loadlist calls it with false.
     */
    public static void debugList(boolean DEBUG, String tag, ArrayList<FileItem> list) {
        if (DEBUG) {
            Flog.d(tag, "------------------DEBUG LIST---------------------");
            for (int i = 0; i < list.size(); i++) {
                Flog.d(tag, "item " + i + ": " + list.get(i));
            }
            Flog.d(tag, "------------------END LIST---------------------");
        }
    }

    /**
     * setHasFixedSize declares that adapter changes do not change the RecyclerView's own size,
     * which lets it skip some layout passes.
     */
    private void setRecyclerview(boolean scroll) {
        if (scroll) {
            mListView.setHasFixedSize(true);
        }
        // A single vertical column makes the staggered grid act as a plain list, so
        // findLastCompletelyVisibleItemPositions returns one value.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);
        setAdapter();
    }

    public void showLayout(boolean show) {
        mSwipeRefreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the spinner, cancels running tasks and loads folder in the background. When the task
     * finishes, onLoadFinished replaces the list and the view scrolls to positionToScroll. Unlike
     * search results, this result is not sorted here.
     */
    public void loadlist(String folder, final int positionToScroll) {
        resetAnimation();
        mSwipeRefreshLayout.setRefreshing(true);

        cancelTask();

        loadFilesListTask = new LoadFilesListTask(mActivity, folder).setListener
                (new LoadFilesListTask.OnAsyncTaskFinished<ArrayList<FileItem>>() {
                    @Override
                    public void onAsyncTaskFinished(ArrayList<FileItem> list) {
                        debugList(false, "setAdapter123456ds", list);
                        onLoadFinished(list);
                        scrollListView(positionToScroll);
                    }
                });
        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // instead of waiting behind them on the serial executor.
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void scrollListView(int position) {
        mLayoutManager.scrollToPosition(position);
    }

    public int getCurShortcutType() {
        return mCurShortcutType;
    }

    private void setCurShortcutType(int mCurShortcutType) {
        this.mCurShortcutType = mCurShortcutType;
    }

    /**
     * Runs SearchTask with the current shortcut type. Each hit is forwarded through onUpdateSearch
     * as it arrives. The final list goes through onSearchFinished, which sorts and shows it before
     * calling the caller's onPostSearch. A null searchTaskListener is tolerated in both places.
     */
    public void loadlistSearch(String folder, String query, final SearchTask.SearchTaskListener<ArrayList<FileItem>> searchTaskListener) {
        resetAnimation();
        mSwipeRefreshLayout.setRefreshing(true);

        cancelTask();
        Flog.d(TAG, "loadlistQuickAccess 3=" + mCurShortcutType);
        searchTask = new SearchTask(mActivity, folder, query, mCurShortcutType).setListener(new SearchTask.SearchTaskListener<ArrayList<FileItem>>() {
            @Override
            public void onUpdateSearch(FileItem file, String folder) {
                if (searchTaskListener != null) {
                    searchTaskListener.onUpdateSearch(file, folder);
                }
            }

            @Override
            public void onPostSearch(ArrayList<FileItem> searchedList) {
                Flog.d(TAG, "refreshSearch_listener:b= " + searchTaskListener);
                onSearchFinished(searchedList, searchTaskListener);
            }
        });
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void resetAnimation() {
        lastHideBar = false;
    }

    /**
     * Sorts values in place with the stored sort mode, replaces the shown list, scrolls to the
     * top, and then notifies listener if it is non-null.
     */
    public void onSearchFinished(ArrayList<FileItem> values, SearchTask.SearchTaskListener<ArrayList<FileItem>> listener) {
        Flog.d(TAG, "onSearchFinished: size=" + values.size() + "_listenner=" + listener);
        SortUtil.sort(values);
        onLoadFinished(values);
        scrollListView(0);
        if (listener != null) {
            listener.onPostSearch(values);
        }
    }

    /**
     * Shows the last search's results again without searching. loadlistSearch must have run first,
     * because searchTask is dereferenced here.
     */
    public void refreshSearch(SearchTask.SearchTaskListener<ArrayList<FileItem>> listener) {
        ArrayList<FileItem> refreshList = searchTask.getListSearched();
        Flog.d(TAG, "refreshSearch_listener:a= " + listener);
        onSearchFinished(refreshList, listener);
    }

    /**
     * Records loaderId as the shortcut type before loading, so a later search receives it. It then
     * loads that quick-access category and reports the number of results to the helper listener.
     */
    public void loadlistQuickAccess(int loaderId, final int positionToScroll) {
        resetAnimation();
        this.setCurShortcutType(loaderId);
        Flog.d(TAG, "loadlistQuickAccess 1=" + mCurShortcutType);
        mSwipeRefreshLayout.setRefreshing(true);

        cancelTask();

        loadFilesListTask = new LoadFilesListTask(mActivity, loaderId).setListener(new LoadFilesListTask.OnAsyncTaskFinished<ArrayList<FileItem>>() {
            @Override
            public void onAsyncTaskFinished(ArrayList<FileItem> list) {
                onLoadFinished(list);
                scrollListView(positionToScroll);
                if (listener != null) {
                    listener.onLoadListQuickAccessFinished(list.size());
                }

            }
        });
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only tasks in the RUNNING state are cancelled, with interruption allowed; pending or
     * finished tasks are left as they are.
     */
    private void cancelTask() {
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
    }

    /**
     * An empty result shows the no-files view. The shared list is then cleared and refilled, the
     * adapter is told to redraw, and the spinner stops.
     */
    public void onLoadFinished(ArrayList<FileItem> list) {
        showNoFiles(list == null || list.size() <= 0);
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();

        mSwipeRefreshLayout.setRefreshing(false);
        // This overrides the enabled state set by showNoFiles: swipe refresh ends up enabled
        // exactly when the adapter mode is NONE, even when the list is empty.
        enableSwipRefreshLayout(isEnableSwipRefreshLayout());
    }

    private boolean isEnableSwipRefreshLayout() {
        return getMode() == FileAdapter.Mode.NONE;
    }

    private void showNoFiles(boolean show) {
        mNoFilesView.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
        mSwipeRefreshLayout.setEnabled(!show);
    }

    public void cancelSelect() {
        mAdapter.cancelSelected();
    }

    public ArrayList<FileItem> getAllFiles() {
        return mAdapter.getAllFiles();
    }

    /**
     * Before forwarding the click, stores the highest completely visible position for
     * getPrevPosition. Nothing happens when no listener is set.
     */
    @Override
    public void onItemFileClicked(int pos, FileItem item) {
        if (listener != null) {
            int[] visibleColls = null;
            if (mLayoutManager != null) {
                visibleColls = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
            } else {
                visibleColls = new int[0];
            }
            mPrevLastVisiblePosition = findMax(visibleColls);
            listener.onItemFileClicked(item);
        }

    }

    /**
     * Returns the largest value, or 0 for null or empty input. For {2, 7, 5}, max goes 2, 7, 7,
     * and 7 is returned.
     */
    private static int findMax(int[] nums) {
        if (nums == null || nums.length <= 0) {
            return 0;
        }
        int max = nums[0];
        for (int i : nums) {
            if (max <= i) max = i;
        }
        return max;
    }

    /**
     * Returns this so calls can be chained. A null listener turns off the callbacks that check for
     * it.
     */
    public LoadListHelper setListener(OnLoadListHelperListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPrevPosition() {
        return mPrevLastVisiblePosition;
    }

    /**
     * The refresh is only forwarded to the listener. Within this class, only onLoadFinished stops
     * the spinner.
     */
    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onSwipeRefresh();
        }
    }

    public void enableSwipRefreshLayout(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public FileAdapter.Mode getMode() {
        return mAdapter.getMode();
    }

    /**
     * A load must have started first, because loadFilesListTask is dereferenced here.
     */
    public void changeSortMode(int mode) {
        loadFilesListTask.changeSortMode(mode);
    }

    /**
     * Sets the type back to -1, so later searches receive -1.
     */
    public void resetType() {
        setCurShortcutType(-1);
        Flog.d(TAG, "loadlistQuickAccess 2=" + mCurShortcutType);
    }

    /**
     * Implemented by the owning screen. Item clicks, quick-access result counts, changes in scroll
     * direction and swipe refreshes are reported through it.
     */
    public interface OnLoadListHelperListener {
        void onItemFileClicked(FileItem fileItem);

        void onLoadListQuickAccessFinished(int size);

        void onScrollRecyclerView(boolean isScrolledUp);

        void onSwipeRefresh();
    }
}
