/*
 * Runs the file manager screen, which has two bodies: a main body with a grid of shortcuts and one
 * row per storage device, and a content body with a file list and a path bar. The content body is
 * driven by LoadListHelper and PathHelper, which call back into the listener methods here. All
 * setup happens in the private onCreate, which only onPermissionGranted calls. The bars, the list
 * and the path bar are switched together through showLayout, showBars and showContent. Navigation
 * depends on shared state: isMainShown, prevLayoutModeOfSearch and the modes PathHelper records,
 * which the back and search methods read to decide where to return.
 */
package com.selleno.applock.filemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.filemanager.activities.BaseActivity;
import com.selleno.applock.filemanager.adapters.FileAdapter;
import com.selleno.applock.filemanager.adapters.ShortcutsAdapter;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.models.ShortcutItem;
import com.selleno.applock.filemanager.tasks.DeleteRestoreTask;
import com.selleno.applock.filemanager.tasks.SearchTask;
import com.selleno.applock.filemanager.utils.FileHelper;
import com.selleno.applock.filemanager.utils.FileUtils;
import com.selleno.applock.filemanager.utils.Flog;
import com.selleno.applock.filemanager.utils.KeyboardUtil;
import com.selleno.applock.filemanager.utils.LayoutMode;
import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.filemanager.utils.SharedPrefUtil;
import com.selleno.applock.filemanager.utils.StorageUtils;
import com.selleno.applock.filemanager.utils.UXUtils;
import com.selleno.applock.filemanager.utils.apphelper.LoadListHelper;
import com.selleno.applock.filemanager.utils.apphelper.PathHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the listener interfaces that the shortcut adapter, the view clicks and the two
 * helpers call back through; both helpers are given this instance with setListener in onCreate.
 */
public class MainActivity extends BaseActivity implements
        ShortcutsAdapter.OnShortcutsAdapterListener,
        View.OnClickListener,
        LoadListHelper.OnLoadListHelperListener,
        PathHelper.OnPathHelperListener {
    /**
     * Copied from BlankFragment in onCreate and read by onBackPressed to pick the exit ad call.
     */
    String backadstatus;
    /**
     * Set by addLayoutStorages to the first storage entry; static, so it holds the value from the
     * last rebuild and is null before any rebuild.
     */
    public static String PATH_INTERNAL_STORAGE;

    /**
     * Replaced on each addLayoutStorages call; index 0 is always treated as the internal storage.
     */
    public static ArrayList<String> storages = new ArrayList<>();
    public static final String TAG = "MainActivity";
    /**
     * Created in initDialog; showDialog, updateDialog and hideDialog all check for null, so calls
     * before setup do nothing.
     */
    private ProgressDialog dialog = null;
    /**
     * Set true by showMain and false by openStorage; getLayoutVisibling reads it when asked not to
     * check real view visibility.
     */
    private boolean isMainShown = true;


    /**
     * Built in initListShortcuts; navigateToShortcut uses a shortcut type as an index into this
     * list, so list order decides which type each entry answers to.
     */
    private ArrayList<ShortcutItem> listShortcuts = null;
    /**
     * onActivityResult retries createNew after a granted folder permission only while this holds
     * 20.
     */
    public int mAction = 16;
    /**
     * Set true each time loadSearch starts a search.
     */
    public boolean mIsSearchClicked = false;

    /**
     * updateStorageLayout rebuilds the storage rows only while this is true, then clears it.
     */
    private boolean mIsUpdateStorageLayout = false;

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used by onClick to drop
     * clicks that come too close together.
     */
    private long mLastClickTime = 0;

    /**
     * Order matters here: the content view must be set before any findViewById, the helpers must
     * exist before initViews because initListFHandlers and showMain use them, and showLayout runs
     * last because showBars needs the views from initBars.
     */
    private void onCreate() {
        setLanguage();
        setContentView(R.layout.activity_mainfile);
        // equals is called on these status strings below and in onBackPressed, so the
        // BlankFragment fields must be non-null by the time this runs.
        sadstatus = BlankFragment.s23_adstatus;
        interstatus = BlankFragment.s23_interstatus;
        String bannerstatus = BlankFragment.s23_bannerstatus;
        String nativestatus = BlankFragment.s23_nativestatus;
        backadstatus = BlankFragment.s23_backadstatus;


        // Ads load only when sadstatus is "1"; the banner and native statuses are then checked
        // separately, with "1" or "2" picking one of two AdsCall methods and any other value
        // loading none.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (bannerstatus.equals("1")) {
                adsCall.first_fbbanner(MainActivity.this, this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            } else if (bannerstatus.equals("2")) {
                adsCall.first_admobbanner(MainActivity.this, this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            if (nativestatus.equals("1")) {
                adsCall.first_fbnative(MainActivity.this, this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            } else if (nativestatus.equals("2")) {
                adsCall.first_admobnative(MainActivity.this, this.getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            }
        }


        // Both helpers report back to this activity, through onItemFileClicked, onSwipeRefresh,
        // onButtonPathClicked and the other listener methods.
        mPathHelper = new PathHelper(this).setListener(this);
        mLoadListHelper = new LoadListHelper(this).setListener(this);
        // Publishes the app cache directory path through a static field of DeleteRestoreTask.
        DeleteRestoreTask.PATH_CACHE_DIR_APP = getCacheDir().getAbsolutePath();

        initDialog();
        initViews();
        setClicks();
        // The screen always opens on the main body, with storage rows and shortcuts.
        showLayout(LayoutMode.MAIN);


    }

    /**
     * The whole screen is built only when BaseActivity reports the permission as granted; before
     * that no views or helpers exist.
     */
    @Override
    public void onPermissionGranted() {
        onCreate();
    }

    /**
     * The key listener consumes the Back release and outside taps are turned off, so the loading
     * dialog stays up until hideDialog dismisses it.
     */
    private void initDialog() {
        dialog = new ProgressDialog(this);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Resets the message each time, because updateDialog may have left a found file's name from
     * the previous search.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }
    }

    /**
     * Ignored while the dialog is hidden, so search updates that arrive after hideDialog change
     * nothing.
     */
    private void updateDialog(String text) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(text);
        }
    }

    private void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * With true the answer comes from the real visibility of the main layout; with false it comes
     * from the isMainShown flag. Only MAIN or CONTENT is ever returned.
     */
    private LayoutMode getLayoutVisibling(boolean isCheckVisible) {
        if (isCheckVisible ? viewLayoutMain.getVisibility() == View.VISIBLE : isMainShown)
            return LayoutMode.MAIN;
        else
            return LayoutMode.CONTENT;
    }

    /**
     * Bars are set first, then the body; only MAIN and CONTENT switch the body, and CONTENT here
     * always opens the path bar in STANDARD mode.
     */
    private void showLayout(LayoutMode modeLayout) {
        showBars(modeLayout);
        switch (modeLayout) {
            case MAIN:
                showMain();
                break;
            case CONTENT:
                showContent(PathHelper.Mode.STANDARD);
                break;
            default:
                break;
        }
    }

    /**
     * Resetting the list type and the path root means the next storage or shortcut opened starts
     * from a clean state.
     */
    private void showMain() {
        isMainShown = true;
        viewLayoutMain.setVisibility(View.VISIBLE);
        mLoadListHelper.showLayout(false);
        mPathHelper.showLayout(false, PathHelper.Mode.NONE);

        mLoadListHelper.resetType();
        mPathHelper.resetRoot(this);
    }

    /**
     * Does not touch isMainShown; callers such as openStorage set it themselves.
     */
    private void showContent(PathHelper.Mode mode) {
        viewLayoutMain.setVisibility(View.GONE);
        mLoadListHelper.showLayout(true);
        mPathHelper.showLayout(true, mode);
    }

    /**
     * Swipe-to-refresh is turned on only for the list mode NONE; WAIT and PROCESS turn it off. In
     * SEARCH mode any other list mode also turns it off, while outside search other modes leave it
     * as it was.
     */
    private void showFHandlerLayout(FileAdapter.Mode mode) {
        if (mPathHelper.getCurrentMode() != PathHelper.Mode.SEARCH) {
            switch (mode) {
                case NONE:
                    mLoadListHelper.enableSwipRefreshLayout(true);
                    break;
                case WAIT:
                    mLoadListHelper.enableSwipRefreshLayout(false);
                    break;
                case PROCESS:
                    mLoadListHelper.enableSwipRefreshLayout(false);
                    break;
                default:
                    break;
            }
        } else {
            switch (mode) {
                case NONE:
                    mLoadListHelper.enableSwipRefreshLayout(true);
                    break;
                case WAIT:
                    mLoadListHelper.enableSwipRefreshLayout(false);
                    break;
                case PROCESS:
                    mLoadListHelper.enableSwipRefreshLayout(false);
                    break;
                default:
                    mLoadListHelper.enableSwipRefreshLayout(false);
                    break;
            }
        }
    }

    /**
     * All five buttons go to onClick, which tells them apart by view id.
     */
    private void setClicks() {
        btnSearch.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        btnBackSearch.setOnClickListener(this);
        btnClearSearch.setOnClickListener(this);
        btnSearchSearch.setOnClickListener(this);

        edTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same openSearch as the search button;
                // returning true consumes it, and other actions return false so their default
                // handling still happens.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        openSearch();
                        return true;
                    default:
                        return false;
                }
            }
        });

        edTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds the storage rows from scratch. The first entry is titled internal storage; with
     * exactly two storages the second is titled SD card with no number, and with three the second
     * and third get " 1" and " 2" from the counter.
     */
    private void addLayoutStorages() {
        storages = StorageUtils.getStorageDirectories(MainActivity.this);
        // Expects the storage list to hold at least one entry, since the first one is read
        // unconditionally.
        PATH_INTERNAL_STORAGE = storages.get(0);
        StorageUtils.debug(MainActivity.this, false);

        viewContainerStorageDevices.removeAllViews();

        for (int i = 0, count = 0; i < storages.size(); i++) {
            final String path = storages.get(i);
            long totalSize = StorageUtils.getTotalSpace(path);
            long usedSize = StorageUtils.getUsedSpace(path);

            int res = i == 0 ? R.drawable.ic_phone : R.drawable.ic_card;
            String title;
            if (i == 0) {
                title = getString(R.string.internal_storage);
            } else if (storages.size() == 2) {
                title = getString(R.string.sd_card);
            } else {
                // count rises only in this branch; with three storages, i = 1 gives count 1 and i
                // = 2 gives count 2.
                title = getString(R.string.sd_card) + " " + (++count);
            }

            // Storages that report zero total or zero used space get no row, which also keeps
            // createItemStorageLayout from dividing by zero.
            if (totalSize > 0 && usedSize > 0) {
                View view = createItemStorageLayout(res, title, totalSize, usedSize);
                if (view != null) {
                    view.setBackgroundResource(R.drawable.bg_effect_navigation);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Flog.d(TAG, "pathStorage=" + path);
                            // path is final so the click listener can capture the value of its own
                            // row.
                            openStorage(path);
                        }
                    });

                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int px = (int) getResources().getDimension(R.dimen.margin_xxsmall_size);
                    // The last storage gets no bottom margin. If that storage was skipped above,
                    // the row before it keeps its margin.
                    if (i == storages.size() - 1) {
                        px = 0;
                    }
                    lp.setMargins(0, 0, 0, px);
                    viewContainerStorageDevices.addView(view, lp);
                }
            }
        }
    }

    /**
     * isMainShown is cleared before showLayout, and loadData is called with isReset true and
     * position 0 so the path bar starts at this storage root and the list starts at the top.
     */
    public void openStorage(final String path) {
        showKeyboard(false);
        isMainShown = false;
        visibleFHandlerLayout(getModeList());
        showLayout(LayoutMode.CONTENT);
        loadData(path, true, 0);
    }

    /**
     * The progress percent is 100 times used over total in long arithmetic, truncated, then cast
     * to int; for example 32 GB used of 64 GB gives 50, and 1 GB of 3 GB gives 33.
     */
    private View createItemStorageLayout(int res, String title, long totalSize, long usedSize) {
        View view = View.inflate(this, R.layout.layout_storage, null);
        if (view == null) return null;

        ((ImageView) view.findViewById(R.id.btn_storage)).setImageResource(res);
        ((TextView) view.findViewById(R.id.tv_storage)).setText(title);

        String total = Formatter.formatFileSize(this, totalSize);
        String used = Formatter.formatFileSize(this, usedSize);
        ((TextView) view.findViewById(R.id.tv_capacity_storage)).setText(used + " / " + total);

        ((ProgressBar) view.findViewById(R.id.pb_capacity_storage))
                .setProgress((int) (100 * usedSize / totalSize));

        return view;
    }

    /**
     * Called when Back returns from the content body to the main body.
     */
    private void updateStorageLayout() {
        if (mIsUpdateStorageLayout) {
            addLayoutStorages();
            mIsUpdateStorageLayout = false;
        }
    }

    private LoadListHelper mLoadListHelper;

    /**
     * The main body is built before the bars and the content body; the bars must exist before
     * showLayout runs at the end of onCreate.
     */
    private void initViews() {
        initLayoutMain();
        initBars();
        initLayoutContent();
    }

    /**
     * Sets swipe-to-refresh to match the list mode the helper starts in.
     */
    private void initLayoutContent() {
        initListFHandlers();
    }

    /**
     * The storage rows need the container found here, so it is looked up before addLayoutStorages
     * runs.
     */
    private void initLayoutMain() {
        viewLayoutMain = findViewById(R.id.layout_main);

        viewContainerStorageDevices = (ViewGroup) findViewById(R.id.container_storage_devices);

        initListShortcuts();
        addLayoutStorages();
    }

    private View viewLayoutMain;
    private ViewGroup viewContainerStorageDevices;
    private View myToolbar, mySearchbar;
    private View btnBackSearch, btnClearSearch, btnSearchSearch;
    private ImageView btnSearch;
    private View btnMore;
    private EditText edTextSearch;

    /**
     * Looks up the toolbar, the search bar and their buttons; showBars and setClicks use these
     * fields.
     */
    private void initBars() {
        myToolbar = findViewById(R.id.my_toolbar);
        mySearchbar = findViewById(R.id.my_searchbar);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnMore = findViewById(R.id.btn_more);

        btnBackSearch = findViewById(R.id.btn_back_search);
        btnClearSearch = findViewById(R.id.btn_clear_search);
        btnSearchSearch = findViewById(R.id.btn_search_search);
        edTextSearch = (EditText) findViewById(R.id.ed_input_search);
    }

    /**
     * Turns both toolbar buttons on or off together; cancelSelectMode turns them back on when a
     * selection ends.
     */
    public void enableSearch(boolean enable) {
        btnSearch.setEnabled(enable);
        btnMore.setEnabled(enable);
    }


    private PathHelper mPathHelper;

    private ShortcutsAdapter mShortcutAdapter = null;

    /**
     * Remembers the last non-search layout so leaving search in actionBackSearch restores the bars
     * that were showing before.
     */
    private void showBars(LayoutMode layout) {
        if (layout != LayoutMode.SEARCH) {
            prevLayoutModeOfSearch = layout;
            Flog.d(TAG, "prevLayoutModeOfSearch=" + prevLayoutModeOfSearch);
        }
        // MAIN hides the search and more buttons; CONTENT and SHORTCUT show them; FHANDLER hides
        // both bars; SEARCH swaps the toolbar for the search bar and leaves button visibility as
        // it was.
        switch (layout) {
            case MAIN:
                mySearchbar.setVisibility(View.GONE);
                myToolbar.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                btnMore.setVisibility(View.GONE);
                break;
            case CONTENT:
            case SHORTCUT:
                mySearchbar.setVisibility(View.GONE);
                myToolbar.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.VISIBLE);
                break;
            case FHANDLER:
                mySearchbar.setVisibility(View.GONE);
                myToolbar.setVisibility(View.GONE);
                break;
            case SEARCH:
                myToolbar.setVisibility(View.GONE);
                mySearchbar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Only sets swipe-to-refresh for the current list mode.
     */
    private void initListFHandlers() {
        final FileAdapter.Mode modeList = getModeList();
        showFHandlerLayout(modeList);
    }

    private FileAdapter.Mode getModeList() {
        return mLoadListHelper.getMode();
    }

    /**
     * The icons and titles arrays are paired by index, so both must keep the same length and
     * order; the loop runs over the icons array.
     */
    private void initListShortcuts() {
        RecyclerView rvShortcuts = (RecyclerView) findViewById(R.id.rv_shorcuts);

        listShortcuts = new ArrayList<>();
        int[] icons = new int[]{
                R.drawable.ic_mainimage,
                R.drawable.ic_mainaudio,
                R.drawable.ic_mainvideo,
                R.drawable.ic_mainapk,
                R.drawable.ic_maindowload
        };

        String[] titles = new String[]{
                getString(R.string.images),
                getString(R.string.audio),
                getString(R.string.videos),
                getString(R.string.apk),
                getString(R.string.downloads),
        };

        for (int i = 0; i < icons.length; i++) {
            ShortcutItem shortcutItem = new ShortcutItem();
            shortcutItem.resIcon = icons[i];
            shortcutItem.title = titles[i];
            listShortcuts.add(shortcutItem);
        }

        mShortcutAdapter = new ShortcutsAdapter(this, listShortcuts);
        mShortcutAdapter.setListener(this);

        // Four columns, so the five shortcuts lay out as four in the first row and one in the
        // second.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);

        rvShortcuts.setLayoutManager(mLayoutManager);
        rvShortcuts.setAdapter(mShortcutAdapter);
    }

    /**
     * Uses the real visibility of the main layout. On the main body, with ads on and a back-ad
     * status of "1" or "2", the AdsCall method runs in place of finish; with any other status, or
     * with ads off, the activity finishes. On the content body, Back returns to the main body and
     * refreshes the storage rows if they are flagged.
     */
    @Override
    public void onBackPressed() {
        if (getLayoutVisibling(true) != LayoutMode.CONTENT) {
            AdsCall adsCall = new AdsCall();
            if (sadstatus.equals("1")) {
                if (backadstatus.equals("1")) {
                    adsCall.back_first_fbinter(MainActivity.this);
                }
                else if (backadstatus.equals("2")) {
                    adsCall.back_first_admobinter(MainActivity.this);
                }
                else {
                    finish();
                }
            } else {
                finish();
            }
        }  else if (getLayoutVisibling(true) == LayoutMode.CONTENT) {
            showLayout(LayoutMode.MAIN);
            updateStorageLayout();
        }
    }

    /**
     * Tries the search root first, then the shortcut root, then pops the path stack and reloads
     * the previous folder at its saved scroll position. It returns true when one of these handled
     * the back step.
     */
    private boolean backSmart() {
        if (mPathHelper == null) return false;

        if (atRootSearch()) {
            Flog.d(TAG, "reachToRootSearch....");
            return true;
        } else if (atRootShortcut()) {
            Flog.d(TAG, "reachToRootFavourite....");
            return true;
        }

        if (mPathHelper.canGoBack()) {
            // newPath can be null even when canGoBack is true, in which case the method returns
            // false.
            String newPath = mPathHelper.getPreviousPath(true);
            Flog.d(TAG, "newPath123=" + newPath);
            if (newPath != null) {
                loadData(newPath, false, mLoadListHelper.getPrevPosition());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the shortcut root is reached and the previous content mode is neither
     * SEARCH nor SHORTCUT. After those two branches the method returns false, so backSmart goes on
     * to the path stack.
     */
    private boolean atRootShortcut() {
        PathHelper.Mode curMode = mPathHelper.getCurrentMode();
        PathHelper.Mode prevContentMode = mPathHelper.getPrevContentMode();

        Flog.d(TAG, "ccccurMode=" + curMode.name() + "_prevContentMode=" + prevContentMode);

        if (!mPathHelper.reachToRootShortcut())
            return false;

        // Coming from a search resets swipe-to-refresh for list mode NONE; coming from a shortcut
        // reopens that shortcut through navigateToShortcut.
        if (prevContentMode == PathHelper.Mode.SEARCH) {
            visibleFHandlerLayout(FileAdapter.Mode.NONE);
        } else if (prevContentMode == PathHelper.Mode.SHORTCUT) {
            navigateToShortcut(mLoadListHelper.getCurShortcutType());
        } else {
            mPathHelper.setPrevContentMode(PathHelper.Mode.NONE);
            return true;
        }
        return false;
    }

    /**
     * Acts only while the path bar is in SEARCH mode. The first root check pops the last path and
     * reruns the search; otherwise, at the search root, it restores what the search started from,
     * based on prevSearchMode.
     */
    private boolean atRootSearch() {
        Flog.d(TAG, "aactionBackSearch: 1=" + (prevLayoutModeOfSearch.name()));
        PathHelper.Mode prevSearchMode = mPathHelper.getPrevSearchMode();
        Flog.d(TAG, "aactionBackSearch: 2=" + (prevSearchMode.name()));
        int curShortcutType = mLoadListHelper.getCurShortcutType();
        Flog.d(TAG, "aactionBackSearch: 3=" + (curShortcutType));

        Flog.d(TAG, "aactionBackSearch: 4=" + (mPathHelper.getCurrentMode()));

        if (mPathHelper.getCurrentMode() != PathHelper.Mode.SEARCH) {
            Flog.d(TAG, "return path search mode!");
            return false;
        }

        // Popping the opened folder and rerunning the stored query returns the list to the search
        // results.
        if (mPathHelper.reachToRootSearch2()) {
            mPathHelper.removeLastPathFromStack();
            refreshSearch();
            return true;
        }

        if (!mPathHelper.reachToRootSearch()) {
            return false;
        }

        switch (prevSearchMode) {
            case SHORTCUT:
                Flog.d(TAG, "at root PathHelper.Mode.SHORTCUT");
                // A type of -1 reopens nothing, yet the method still reports the back step as
                // handled.
                if (curShortcutType != -1) {
                    // type 4 is the downloads shortcut
                    if (curShortcutType != 4) {
                        navigateToShortcut(curShortcutType);
                    } else {
                        Flog.d(TAG, "at root PathHelper.Mode.RECYCLE_BIN 3");
                        showContent(PathHelper.Mode.SHORTCUT);
                        loadDownloads();
                    }
                }
                return true;
            // For a search started in a folder, the folder view comes back and the current path
            // reloads at the saved scroll position.
            case STANDARD:
                showContent(PathHelper.Mode.STANDARD);
                loadData(mPathHelper.getCurrentPath(), false, mLoadListHelper.getPrevPosition());
                Flog.d(TAG, "handle at reach root search");
                return true;
            case NONE:
                return false;
            default:
                return true;
        }
    }

    /**
     * The search pivot is set before the current path is read, so the search runs under the folder
     * shown at that moment, using the trimmed query text; results arrive through mSearchListener.
     */
    private void actionSearch() {
        mPathHelper.setSearchPivotLastest();
        final String pathSearch = mPathHelper.getCurrentPath();
        String textInput = getTextInputSearch();
        Flog.d(TAG, "refreshSearch_listener:c= " + mSearchListener);
        mLoadListHelper.loadlistSearch(pathSearch, textInput, mSearchListener);
    }


    /**
     * Returns true only when a selection was in progress and has been cancelled; callers use false
     * to go on with their own back handling.
     */
    private boolean cancelWaiting() {
        final FileAdapter.Mode modeList = getModeList();
        if (modeList == FileAdapter.Mode.WAIT)//selecting
        {
            cancelSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onItemShortcutClicked(int type, ShortcutItem shortcutItem) {
        showKeyboard(false);
        if (type == 7) {
            return;
        }

        final ProgressDialog progressBar = new ProgressDialog (this);
        progressBar.setCancelable (false);
        progressBar.setMessage ("File Loading..");
        progressBar.show ();

        // Handler with no arguments uses the looper of the calling thread, here the main thread,
        // so dismiss runs on the UI thread.
        new Handler ().postDelayed (new Runnable () {
            public void run () {
                progressBar.dismiss ();
            }
        }, 1000);

        showBars(LayoutMode.SHORTCUT);
        if (type != 4)
            visibleFHandlerLayout(FileAdapter.Mode.NONE);
        else
            visibleFHandlerLayout(getModeList());
        showContent(PathHelper.Mode.SHORTCUT);
        loadShortcut(type, shortcutItem);
    }

    /**
     * Closes the loading dialog once the helper reports that the shortcut size count is done.
     */
    @Override
    public void onGetSizeShortcutFinished() {
        hideDialog();
    }

    /**
     * Forwards to showFHandlerLayout, so only swipe-to-refresh changes.
     */
    private void visibleFHandlerLayout(FileAdapter.Mode mode) {
        showFHandlerLayout(mode);
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 300 ms after the last accepted one are dropped; for example, a second
        // tap 120 ms later does nothing. Only accepted clicks update mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btn_search:
                openInputSearch();
                break;
            case R.id.btn_more:
                popupOptionOthers(btnMore);
                break;
            case R.id.btn_back_search:
                actionBackSearch(true);
                break;
            case R.id.btn_clear_search:
                actionClearSearch();
                break;
            case R.id.btn_search_search:
                openSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Starts at MAIN, so leaving a search opened before any other layout restores the main
     * toolbar.
     */
    private LayoutMode prevLayoutModeOfSearch = LayoutMode.MAIN;

    /**
     * Always restores the bars that were showing before the search and hides the keyboard. With
     * true it also cancels a selection or, when none is active, leaves the search;
     * onPostSearchMethod passes false so finished results stay on screen.
     */
    private void actionBackSearch(boolean isCancelWaitMode) {
        showBars(prevLayoutModeOfSearch);
        showKeyboard(false);
        Flog.d(TAG, "actionBackSearch: " + mPathHelper.getCurrentPath());

        if (isCancelWaitMode) {
            if (!cancelWaiting()) {
                escapeSearch();
            }
        }
    }

    /**
     * A search begun from a shortcut and run in SHORTCUT mode reopens that shortcut. A search
     * begun from any layout other than SHORTCUT or FHANDLER restores its path-bar mode, and in
     * STANDARD mode goes back one folder with backSmart. Every other case falls through to the
     * main body.
     */
    private void escapeSearch() {
        Flog.d(TAG, "actionBackSearch: 1=" + (prevLayoutModeOfSearch.name()));
        PathHelper.Mode prevSearchMode = mPathHelper.getPrevSearchMode();
        Flog.d(TAG, "actionBackSearch: 2=" + (prevSearchMode.name()));
        int curShortcutType = mLoadListHelper.getCurShortcutType();
        Flog.d(TAG, "actionBackSearch: 3=" + (curShortcutType));
        if (prevLayoutModeOfSearch == LayoutMode.SHORTCUT) {
            switch (prevSearchMode) {
                case SHORTCUT:
                    navigateToShortcut(curShortcutType);
                    return;
                default:
                    break;
            }
        } else if (prevLayoutModeOfSearch != LayoutMode.FHANDLER) {
            showContent(prevSearchMode);
            switch (prevSearchMode) {
                case STANDARD:
                    backSmart();
                    return;
                default:
                    break;
            }
        }
        // Reached when no branch above brought back the shortcut or folder searched in.
        showLayout(LayoutMode.MAIN);
    }

    //input
    private void openInputSearch() {
        showBars(LayoutMode.SEARCH);
        actionClearSearch();
        showKeyboard(true);
    }

    /**
     * Both calls target the search field, which KeyboardUtil uses to show or hide the soft
     * keyboard.
     */
    private void showKeyboard(boolean show) {
        if (show) {
            KeyboardUtil.showKeyboard(MainActivity.this, edTextSearch);
        } else {
            KeyboardUtil.hideKeyboard(MainActivity.this, edTextSearch);
        }
    }

    private void actionClearSearch() {
        edTextSearch.setText("");
    }

    //others
    private void popupOptionOthers(View v) {

        PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);

        Menu menu = popupMenu.getMenu();

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_popup_more_other_options, menu);
        // createNew makes the folder in the current path, which only the folder view lists
        menu.findItem(R.id.action_new_folder).setVisible(mPathHelper.getCurrentMode() == PathHelper.Mode.STANDARD);


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_sort_by_name_a_z:
                        sortBy(0);
                        break;
                    case R.id.action_sort_by_name_z_a:
                        sortBy(4);
                        break;
                    case R.id.action_sort_by_size_asc:
                        sortBy(2);
                        break;
                    case R.id.action_sort_by_size_des:
                        sortBy(6);
                        break;
                    case R.id.action_sort_by_date_asc:
                        sortBy(1);
                        break;
                    case R.id.action_sort_by_date_des:
                        sortBy(5);
                        break;
                    case R.id.action_new_folder:
                        askNewFolderName();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The sort mode is stored first, then whichever list is showing is reloaded: a search reruns
     * its query, a shortcut reloads its type, and a folder reloads at the top.
     */
    public void sortBy(int modeSort) {
        mLoadListHelper.changeSortMode(modeSort);

        final PathHelper.Mode currentMode = mPathHelper.getCurrentMode();
        if (currentMode == PathHelper.Mode.SEARCH) {
            refreshSearch();
        } else if (currentMode == PathHelper.Mode.SHORTCUT) {
            refreshShortcut();
        } else
            loadData(mPathHelper.getCurrentPath(), false, 0);
    }

    /**
     * Search is re-enabled before the helper cancels the selection, then the bars and
     * swipe-to-refresh are reset for the new list mode.
     */
    private void cancelSelectMode() {
        enableSearch(true);
        mLoadListHelper.cancelSelect();
        showListModeAgain();
    }

    /**
     * Reads the list mode after cancelSelect has run, so swipe-to-refresh follows the mode that
     * selection left behind.
     */
    private void showListModeAgain() {
        showBars(LayoutMode.CONTENT);
        showFHandlerLayout(getModeList());
    }

    /**
     * Out-of-range types such as -1 or 5 are ignored; valid ones replay a shortcut click as if the
     * user had tapped it.
     */
    private void navigateToShortcut(int type) {
        if (type < listShortcuts.size() && type >= 0)
            onItemShortcutClicked(type, listShortcuts.get(type));
    }

    //search
    public void openSearch() {
        if (canSearch()) {
            showContent(PathHelper.Mode.SEARCH);
            loadSearch();
        }
    }

    /**
     * The query is trimmed first, so input of only spaces counts as empty and returns false.
     */
    private boolean canSearch() {
        String query = edTextSearch.getText().toString().trim();
        Flog.d(TAG, "openSearch=" + query);
        return (!query.isEmpty() && !query.equals(""));
    }

    /**
     * Both helpers are cleared and set to null before the superclass runs; backSmart checks
     * mPathHelper for null.
     */
    @Override
    public void onDestroy() {
        if (mPathHelper != null) {
            mPathHelper.clear();
            mPathHelper = null;
        }

        if (mLoadListHelper != null) {
            mLoadListHelper.clear();
            mLoadListHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Taps are ignored in WAIT mode. The path-bar mode is read before openPath loads anything, so
     * the search check uses the mode the tap happened in.
     */
    @Override
    public void onItemFileClicked(FileItem fileItem) {
        switch (getModeList()) {
            case NONE:
            case PROCESS:
                final PathHelper.Mode modeLayout = mPathHelper.getCurrentMode();
                openPath(fileItem);
                Flog.d(TAG, "modeLayout when click=" + modeLayout.name());
                if (modeLayout == PathHelper.Mode.SEARCH) {
                    mPathHelper.setIsReachToRootSearch2(false);
                }
                break;
            case WAIT:
                break;
            default:
                break;
        }
    }

    /**
     * Directories load in place at the top of the list; any other item is handed to
     * FileUtils.openFile.
     */
    private void openPath(FileItem fileItem) {
        final String path = fileItem.getPath();
        Flog.d(TAG, "onItemFileClicked: " + path);

        if (fileItem.isDirectory()) {
            showKeyboard(false);
            loadData(path, false, 0);
        } else {
            FileUtils.openFile(this, new File(path));
        }
    }

    /**
     * In STANDARD mode only the list reloads, at position 0, and the path bar is left as it is;
     * modes other than the three listed do nothing.
     */
    @Override
    public void onSwipeRefresh() {
        PathHelper.Mode modeLayout = mPathHelper.getCurrentMode();

        switch (modeLayout) {
            case STANDARD:
                mLoadListHelper.loadlist(mPathHelper.getCurrentPath(), 0);
                break;
            case SEARCH:
                refreshSearch();
                break;
            case SHORTCUT:
                refreshShortcut();
                break;
            default:
                break;
        }
    }

    /**
     * Type 4, the downloads shortcut, reloads as a folder at the current path; every other type
     * goes through the quick-access loader.
     */
    private void refreshShortcut() {
        final int curShortcutType = mLoadListHelper.getCurShortcutType();
        if (curShortcutType == 4) {
            mLoadListHelper.loadlist(mPathHelper.getCurrentPath(), 0);
        } else
            mLoadListHelper.loadlistQuickAccess(curShortcutType, 0);
    }

    @Override
    public void onLoadListQuickAccessFinished(int size) {
        // Puts the number of quick-access items the helper just loaded into the path bar.
        mPathHelper.setTextCount(size);
    }

    @Override
    public void onScrollRecyclerView(boolean isScrolledUp) {
        // Passes the inverse of the scroll direction to the path bar's animate call.
        mPathHelper.animate(!isScrolledUp, false);
    }

    /**
     * Reruns the last search through the helper with the same listener, so results come back
     * through onPostSearchMethod.
     */
    private void refreshSearch() {
        mLoadListHelper.refreshSearch(mSearchListener);
    }

    /**
     * The dialog and a title count of 0 are shown before the search starts; onPostSearchMethod
     * later replaces the count with the real result size.
     */
    private void loadSearch() {
        mIsSearchClicked = true;
        showDialog();
        setTitleSearch(0);
        actionSearch();
    }

    private String getTextInputSearch() {
        return edTextSearch.getText().toString().trim();
    }

    /**
     * For the query "photo" with 12 results the title reads "Search Result: photo" with count 12;
     * an empty query gives just "Search Result".
     */
    private void setTitleSearch(int numOf) {
        final ShortcutItem shortcutItem = new ShortcutItem();
        shortcutItem.resIcon = R.drawable.ic_sear;
        String txtSearch = getTextInputSearch();
        shortcutItem.title = "Search Result" + (txtSearch.trim().equals("") ? "" : ": " + txtSearch);
        shortcutItem.numberOf = numOf;
        mPathHelper.showTitleSearch(shortcutItem);
    }

    /**
     * Created with the activity and shared by actionSearch and refreshSearch; each callback
     * forwards to the public method of the same purpose.
     */
    private SearchTask.SearchTaskListener<ArrayList<FileItem>> mSearchListener =
            new SearchTask.SearchTaskListener<ArrayList<FileItem>>() {

                @Override
                public void onUpdateSearch(FileItem file, String query) {
                    onUpdateSearchMethod(file);
                }

                @Override
                public void onPostSearch(ArrayList<FileItem> result) {
                    onPostSearchMethod(result);
                }
            };

    /**
     * Shows each found file's name in the loading dialog while the search is running.
     */
    public void onUpdateSearchMethod(FileItem file) {
        String name = file.getName();
        Flog.d("onUpdateSearch", "found " + name);
        updateDialog(getString(R.string.search) + " " + name);
    }

    /**
     * Sets the final count in the title, restores the pre-search bars without leaving the results,
     * then closes the dialog.
     */
    public void onPostSearchMethod(ArrayList<FileItem> result) {
        Flog.d(TAG, "onPostSearch: size=" + result.size());
        setTitleSearch(result.size());
        actionBackSearch(false);
        hideDialog();
    }

    /**
     * The path bar is updated before the list loads; isReset and prevPosition pass straight
     * through to the two helpers.
     */
    private void loadData(String path, boolean isReset, int prevPosition) {
        mPathHelper.showButtons(path, isReset);
        mLoadListHelper.loadlist(path, prevPosition);
    }

    /**
     * Builds the downloads title with its count from MediaStoreUtils and loads it as shortcut type
     * 4.
     */
    private void loadDownloads() {
        final ShortcutItem shortcutItem = new ShortcutItem();
        shortcutItem.title = getString(R.string.downloads);
        shortcutItem.numberOf = MediaStoreUtils.getNumOfDownloads();
        shortcutItem.resIcon = R.drawable.ic_maindowload;
        loadShortcut(4, shortcutItem);
    }

    /**
     * The path bar shows the shortcut title before its list starts loading at the top.
     */
    private void loadShortcut(int type, ShortcutItem shortcutItem) {
        mPathHelper.showTitleShortcut(shortcutItem);
        mLoadListHelper.loadlistQuickAccess(type, 0);
    }

    /**
     * The folder loads first; a selection still active afterward is then cancelled.
     */
    @Override
    public void onButtonPathClicked(final String path) {
        loadData(path, false, 0);

        final FileAdapter.Mode modeList = getModeList();
        if (modeList == FileAdapter.Mode.WAIT)
            cancelSelectMode();
    }

    //create new
    String mTextInput;

    /**
     * Asks for the new folder's name. An empty name, or one already in the list, is refused with a
     * toast; any other name goes to createNew.
     */
    private void askNewFolderName() {
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_folder)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String name = input.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(MainActivity.this, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                        } else if (checkDuplicatedFolder(name)) {
                            Toast.makeText(MainActivity.this, R.string.folder_exists, Toast.LENGTH_SHORT).show();
                        } else {
                            mTextInput = name;
                            createNew();
                        }
                    }
                }).show();
    }

    /**
     * Does nothing when the current folder cannot be listed or when checkWriteFolder returns 2.
     * Otherwise it tries to create mTextInput inside the current folder, reloads the list at the
     * top on success, and shows a toast either way.
     */
    public void createNew() {
        final String currentPath = mPathHelper.getCurrentPath();
        final File folderPathSave = new File(currentPath);

        if (FileUtils.canListFiles(folderPathSave)) {
            int resultCheckFolder = FileUtils.checkWriteFolder(this, folderPathSave);

            Flog.d("TEST_FOLDER", "123deleteTo: " + resultCheckFolder + "_name=" + currentPath);

            // 2 means write access to the folder still has to be requested
            if (resultCheckFolder != 2) {
                String text = "";
                if (FileHelper.mkdirs(this, new File(currentPath, mTextInput))) {
                    text = "\"" + mTextInput + "\" " + getString(R.string.is_created);
                    loadData(currentPath, false, 0);
                } else {
                    text = (getString(R.string.new_folder) + ": " + getString(R.string.operation_unsuccessfully));
                }
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compares against the names the list helper currently holds, case-sensitively and after
     * trimming the given name; "Photos" and "photos" count as different. A null name returns
     * false.
     */
    public boolean checkDuplicatedFolder(String name) {
        if (name == null )return false;
        // Works on a copy, so changes to the helper's list during the loop do not affect it.
        ArrayList<FileItem> listFile = new ArrayList<>(mLoadListHelper.getAllFiles());
        for(FileItem fileItem: listFile)
        {
            if (fileItem.getName().equals(name.trim())){
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on API level 21 or higher, with RESULT_OK, request code 93 and a non-null intent.
     * The persisted permission keeps only the read and write grant bits that the returned intent
     * carries.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                resultCode == Activity.RESULT_OK && requestCode == 93 && intent != null) {
            Uri treeUri = getRootUri(intent);

            if (treeUri != null) {
                try {
                    getContentResolver().takePersistableUriPermission(treeUri, intent.getFlags() &
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                    if (mAction == 20) {
                        createNew();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the permission can't be persisted, the user is asked again for write
                    // access to the folder.
                    showRequestWriteAccessDialog();
                }
            }
        }
    }

    /**
     * Builds the message from three strings around the external card folder of the current path.
     */
    private void showRequestWriteAccessDialog() {
        String path = FileUtils.getExtSdCardFolder(new File(mPathHelper.getCurrentPath()), this);

        UXUtils.showSimpleDialog(this,
                getResources().getString(R.string.needsaccess),
                getResources().getString(R.string.needsaccesssummary) + "\n" +
                        path + "\n" +
                        getResources().getString(R.string.needsaccesssummary1));
    }

    /**
     * Returns null when the intent carries no data URI, so onActivityResult then does nothing.
     */
    private Uri getRootUri(Intent intent) {
        Uri treeUri = intent.getData();
        if (treeUri == null)
            return null;
        String sta = treeUri.toString();

        Flog.d("TEST_FOLDER", "treeUri.toString() before=" + sta);
        // keep the uri only up to the first escaped character
        int index1 = sta.indexOf("%");
        if (index1 > -1) {
            // index1 + 3 keeps the percent sign and the two characters after it; for "ab%20cd/ef"
            // the index is 2 and the kept string is "ab%20".
            sta = sta.substring(0, index1 + 3);
        }
        // The shortened string is what gets stored under PREF_URI and parsed. The permission taken
        // in onActivityResult is therefore on the shortened URI, not on the one the picker
        // returned.
        SharedPrefUtil.getInstance().putString("PREF_URI", sta);
        Uri uri = Uri.parse(sta);
        Flog.d("TEST_FOLDER", "treeUri.toString() after=" + sta);

        return uri;
    }

    /**
     * Filled from BlankFragment in onCreate; sadstatus decides whether any ad call runs at all.
     */
    String sadstatus, interstatus;
    private void setLanguage() {}
}
