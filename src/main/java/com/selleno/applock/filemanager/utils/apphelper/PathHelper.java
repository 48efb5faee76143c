/*
 * Keeps a breadcrumb bar of folder buttons separated by arrows, a stack of visited paths for back
 * navigation, and a label area that shows a shortcut or search title with an item count. The mode
 * decides which area is visible: SHORTCUT and SEARCH use the label, and the other modes use the
 * scrolling path bar. showButtons pushes a path and rebuilds the bar from pooled views.
 * getPreviousPath and removeLastPathFromStack pop the stack, and button clicks are passed to the
 * listener. A search pivot records the stack depth so the reachToRootSearch methods can tell when
 * backing out has returned there.
 */
package com.selleno.applock.filemanager.utils.apphelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.MainActivity;
import com.selleno.applock.filemanager.models.ShortcutItem;
import com.selleno.applock.filemanager.utils.FileUtils;
import com.selleno.applock.filemanager.utils.Flog;
import com.selleno.applock.filemanager.utils.StorageUtils;
import com.selleno.applock.filemanager.utils.UXUtils;

import java.io.File;
import java.util.ArrayList;

public class PathHelper {

	private static final String TAG = PathHelper.class.getSimpleName();

	//current path of folder in sd/internal
	private String mCurrentPath;
	// folder buttons are kept and reused so the path bar needn't recreate views
	private ArrayList<Button> folderButtons;
	/**
	 * Number of pooled folder buttons handed out in the current rebuild. It is reset to 0 before
	 * each rebuild, so pooled buttons past it stay unused but are kept.
	 */
	private int lastUsedFolderButton = 0;

	private ArrayList<ImageView> arrowButtons;

	/**
	 * Same counter as lastUsedFolderButton, but for the pooled arrow views.
	 */
	private int lastUsedArrowButton = 0;

	//Parameter folder button width wrap content
	private LinearLayout.LayoutParams buttonParams = null;
	/**
	 * Visited paths, with the last entry being the path now shown. Going back needs at least two
	 * entries.
	 */
	private ArrayList<String> mPathStack;
	private Resources mResources;
	private LinearLayout viewLayoutPathTo;
	private Drawable arrow;

	private HorizontalScrollView pathScroll;

	private ViewGroup layoutLabelShortcut;

	private TextView tvNameShortcut, tvDescribeShortcut;
	/**
	 * One-shot flag set by reachToRootSearch2 and consumed by the next reachToRootSearch call.
	 */
	private boolean isReachToRootSearch2;

	/**
	 * Stack size recorded by setSearchPivotLastest, which the reachToRootSearch methods compare
	 * against.
	 */
	private int mSearchPivot;

	private AppCompatActivity mActivity;

	public interface OnPathHelperListener {
		public void onButtonPathClicked(String mPath);
	}

	public OnPathHelperListener listener;

	public PathHelper setListener(OnPathHelperListener listener) {
		this.listener = listener;
		return this;
	}

	public enum Mode {
		// default mode
		NONE,
		STANDARD,
		SHORTCUT,
		SEARCH;
	}

	private Mode mCurrentMode;
	private Mode mPrevSearchMode;
	/**
	 * Only stored and returned here through its setter and getter; nothing in this class reads it.
	 */
	private Mode mPrevContentMode;

	/**
	 * All views are looked up by id in the activity, so its content view must already contain
	 * them. One LayoutParams object (wrap content, vertically centred) is shared by every pooled
	 * button and arrow.
	 */
	public PathHelper(AppCompatActivity activity) {
		super();
		mCurrentMode = Mode.NONE;
		mPrevSearchMode = Mode.NONE;
		mPrevContentMode = Mode.NONE;
		listener = null;

		mCurrentPath = "";
		folderButtons = null;
		lastUsedFolderButton = 0;
		arrowButtons = null;
		lastUsedArrowButton = 0;
		buttonParams = null;
		pathScroll = null;
		mPathStack = new ArrayList<>();
		mResources = null;
		mActivity = null;

		isReachToRootSearch2 = false;
		mSearchPivot = 0;

		this.folderButtons = new ArrayList<>();
		this.mActivity = activity;
		this.arrow = null;
		this.arrowButtons = new ArrayList<>();
		this.mResources = activity.getResources();
		this.viewLayoutPathTo = (LinearLayout) activity.findViewById(R.id
				.buttons_path);
		this.buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		this.pathScroll = (HorizontalScrollView) activity.findViewById(R.id
				.scroll_path);
		this.pathScroll.setSmoothScrollingEnabled(true);
		this.buttonParams.gravity = Gravity.CENTER_VERTICAL;

		this.arrow = mResources.getDrawable(R.drawable.ic_arrow_right);

		this.layoutLabelShortcut = (ViewGroup) activity.findViewById(R.id
				.layout_label_shortcut);
		this.tvNameShortcut = (TextView) activity.findViewById(R.id
				.tv_name_shortcut);
		this.tvDescribeShortcut = (TextView) activity.findViewById(R.id
				.tv_describe_shortcut);
	}

	/**
	 * Drops the activity, the views and the pools and empties the bar. The view fields become
	 * null, so call this only once the helper is no longer used.
	 */
	public void clear() {
		mActivity = null;
		mResources = null;
		mCurrentPath = "";
		if (folderButtons!=null) {
			folderButtons.clear();
			folderButtons = null;
		}
		lastUsedFolderButton = 0;
		if (arrowButtons!=null) {
			arrowButtons.clear();
			arrowButtons = null;
		}
		lastUsedArrowButton = 0;
		if (viewLayoutPathTo!=null) {
			viewLayoutPathTo.removeAllViews();
			viewLayoutPathTo = null;
		}
		buttonParams = null;
		arrow = null;
		pathScroll = null;
	}

	public Mode getCurrentMode() {
		return mCurrentMode;
	}

	public Mode getPrevSearchMode() {
		return mPrevSearchMode;
	}
	/**
	 * When shown, NONE and STANDARD display the path bar and hide the label, while SHORTCUT and
	 * SEARCH do the reverse. Hiding sets both areas GONE.
	 */
	public void showLayout(boolean show, Mode mode) {
		this.mCurrentMode = mode;
		// mPrevSearchMode keeps the last mode that was not SEARCH.
		if (mode != Mode.SEARCH)
			this.mPrevSearchMode = mode;
		if (!show) {
			viewLayoutPathTo.setVisibility(View.GONE);
			layoutLabelShortcut.setVisibility(View.GONE);
		} else {
			if (!isPathLayoutShown()) {
				viewLayoutPathTo.setVisibility(View.GONE);
				layoutLabelShortcut.setVisibility(View.VISIBLE);
			} else {
				Flog.d(TAG, "hide layoutLabelShortcut");
				layoutLabelShortcut.setVisibility(View.GONE);
				viewLayoutPathTo.setVisibility(View.VISIBLE);
				// In STANDARD the label is also slid up and set GONE again when that animation
				// ends.
				if (mode == Mode.STANDARD)
					animateDisplay(false, layoutLabelShortcut);
			}
		}

		// Only when shown: clearAnimate slides a hidden target back in.
		if (show)
			clearAnimate();
	}

	/**
	 * True for NONE and STANDARD, meaning the path bar rather than the shortcut label is the
	 * active area.
	 */
	private boolean isPathLayoutShown() {
		return mCurrentMode != Mode.SHORTCUT && mCurrentMode != Mode.SEARCH;
	}
	
	/**
	 * Reuses the pooled button at the current counter or creates and pools a new one. For example,
	 * with 3 pooled buttons and a path needing 4, indexes 0 to 2 are reused and a fourth is
	 * created. The text is set on every call.
	 */
	private Button createFolderButton(String name) {
		Button tView;
		if (lastUsedFolderButton >= folderButtons.size()) {
			tView = new Button(mActivity);
			tView.setTextColor(Color.BLACK);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources
					.getDimension(R.dimen.font_size_small));

			// to disable ALL CAPS
			tView.setTransformationMethod(null);
			tView.setLayoutParams(buttonParams);
			tView.setBackgroundResource(0);
			folderButtons.add(tView);
		} else {
			tView = folderButtons.get(lastUsedFolderButton);
		}
		tView.setText(name);
		lastUsedFolderButton++;
		return tView;
	}

	/**
	 * Works like createFolderButton but for arrows, which need no per-use setup. Every arrow
	 * shares the same arrow drawable.
	 */
	private ImageView createArrow() {
		ImageView tView;
		if (lastUsedArrowButton >= arrowButtons.size()) {
			tView = new ImageView(mActivity);
			tView.setImageDrawable(arrow);
			tView.setColorFilter(mActivity.getResources().getColor(R.color.black));
			tView.setLayoutParams(buttonParams);
			arrowButtons.add(tView);
		} else {
			tView = arrowButtons.get(lastUsedArrowButton);
		}

		lastUsedArrowButton++;
		return tView;
	}

	public void showTitleSearch(ShortcutItem item) {
		setTextTile(item);
	}

	private void setTextTile(ShortcutItem item) {
		this.tvNameShortcut.setText(item.title);
		setTextCount(item.numberOf);
	}

	/**
	 * Shows the count text in parentheses, for example "(" + text + ")" for whatever FileUtils
	 * returns for that count.
	 */
	public void setTextCount(int itemCount) {
		String result = FileUtils.getTextOnNumItems(mActivity, itemCount);
		tvDescribeShortcut.setText("(" + result + ")");
	}

	/**
	 * Empties the stack. Only the shortcut whose icon is the download icon seeds the stack and
	 * mCurrentPath with the downloads directory; any other shortcut leaves the stack empty and
	 * mCurrentPath unchanged.
	 */
	public void showTitleShortcut(ShortcutItem item) {
		setTextTile(item);

		initStackIfNeeds();
		mPathStack.clear();
		if (item.resIcon == R.drawable.ic_maindowload) 
			appendPathStack(mCurrentPath = FileUtils.getFileDownloads().getAbsolutePath());
	}

	private void appendPathStack(String path) {
		mPathStack.add(path);
	}

	private void initStackIfNeeds() {
		if (mPathStack==null)
			mPathStack = new ArrayList<>();
	}

	public void showButtons(String s, boolean clearStack) {
		clearAnimate();

		initStackIfNeeds();
		if (clearStack)
			mPathStack.clear();

		// For null or empty input, only mCurrentPath is cleared. The stack, apart from any clear
		// above, and the bar are left as they were.
		if (s == null || s.equals(""))  {
			mCurrentPath = "";
			return;
		}
		mCurrentPath = s;
		Flog.d(TAG, "mPathStack " + (mPathStack.size()-1)+": "+mCurrentPath);
		// Removes a duplicate top so that showing the same path again does not grow the stack. For
		// example, [/a, /a/b] plus "/a/b" stays [/a, /a/b].
		if (mPathStack.size()>0){
			// prevent add the same last path
			int last = mPathStack.size()-1;
			if (mPathStack.get(last).equals(mCurrentPath))
				mPathStack.remove(last);
		}

		appendPathStack(mCurrentPath);

		String[] folders = FileUtils.getFolderNamesInPath(s);
		String[] paths; // the file path for each files in the path
		try {
			paths = FileUtils.getPathsInPath(s);
			// Counters restart so the pools are reused from index 0 for the new bar.
			lastUsedArrowButton = 0;
			lastUsedFolderButton = 0;
			viewLayoutPathTo.removeAllViews();
			for (int i = 0; i < folders.length; i++) {
				Flog.d(TAG, "path at "+i+": label="+folders[i]+"_fpath="+paths[i]);
				Button button = null;
				// An entry whose path is "/" gets no button, but the arrow after it is still
				// added.
				if (!paths[i].equals("/")) {
					button = createFolderButton(folders[i]);
					handleButtonClicked(button, paths[i]);
					viewLayoutPathTo.addView(button);
				}
				// An arrow follows every entry except the last, so three entries give button,
				// arrow, button, arrow, button.
				if ((folders.length - i) != 1) {
					viewLayoutPathTo.addView(createArrow());
				}
			}
			sendScroll(pathScroll);
		} catch (Exception e) {
			// If building fails, the current path is popped and the previous one is shown,
			// provided it exists on disk. Each retry shrinks the stack by one, because the
			// duplicate check removes p before re-adding it. The retries stop when fewer than two
			// entries remain or the path is missing.
			e.printStackTrace();

			String p = getPreviousPath(true);
			if (p != null) {
				if (new File(p).exists()) {
					showButtons(p, clearStack);
				}
			}
		}
	}

	/**
	 * The listener is read at click time, so one set after the buttons were built still receives
	 * the click. The path is captured per button.
	 */
	private void handleButtonClicked(final View v, final String path) {
		v.setBackgroundResource(R.drawable.bg_effect_button);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onButtonPathClicked(path);
				}
			}
		});
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

	private void sendScroll(final HorizontalScrollView scroll) {
		// A no-argument Handler posts to the calling thread's looper. The 100 ms delay gives the
		// new buttons time to be laid out, so scrolling fully right can bring the deepest folder
		// into view.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scroll.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);
	}

	/**
	 * True only when there is an entry below the current one to return to.
	 */
	public boolean canGoBack() {
		return mPathStack.size() > 1;
	}

	/**
	 * Returns the path before the current one in the stack, or null if there is none.
	 * When remove is true the current path is popped from the stack.
	 */
	public String getPreviousPath(boolean remove) {
		// For example, [/a, /a/b, /a/b/c] returns /a/b, and with remove set the stack becomes [/a,
		// /a/b]. mCurrentPath is not changed here.
		String result = null;

		if (mPathStack.size() > 1) {
			int last = mPathStack.size()-1;
			result = mPathStack.get(mPathStack.size()-2);
			if (remove) {
				mPathStack.remove(last);
			}
		}
		return result;
	}

	/**
	 * The stack is emptied, and the current path becomes the first storage directory, or "" if
	 * none is found.
	 */
	public void resetRoot(Context ctx) {
		resetStack();
		ArrayList<String> rootPath = StorageUtils.getStorageDirectories(ctx);
		if (rootPath!=null && rootPath.size()>0) {
			mCurrentPath = rootPath.get(0);
		} else {
			mCurrentPath = "";
		}
	}

	public void resetStack() {
		initStackIfNeeds();
		mPathStack.clear();
	}

	/******************ini button Animation***********************************/
	private void animateDisplay(final boolean show, final View view) {
		// The final visibility is set only when the slide finishes, so the view stays visible
		// while sliding out.
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(show ? View.VISIBLE
						: View.GONE);
			}
		};

		if (show)
			UXUtils.animSlideDown(view, listener, true);
		else
			UXUtils.animSlideUp(view, listener, true);
	}

	/**
	 * The target is the area for the current mode. When the slide ends, show() picks its view
	 * again by the mode at that moment. needsAnim is passed on to UXUtils.
	 */
	public void animate(final boolean show, boolean needsAnim) {
		ViewGroup target;
		if (isPathLayoutShown())
			target = pathScroll;
		else 
			target = layoutLabelShortcut;
		Flog.d(TAG, "animation target="+target);
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				PathHelper.this.show(show);
			}
		};

		if (show)
			UXUtils.animSlideDown(target, listener, needsAnim);
		else
			UXUtils.animSlideUp(target, listener, needsAnim);
	}

	/**
	 * Changes only the area for the current mode and leaves the other area's visibility as it is.
	 */
	public void show(boolean show) {
		int value = show ? View.VISIBLE : View.GONE;
		if (isPathLayoutShown()) {
			pathScroll.setVisibility(value);
		} else {

			layoutLabelShortcut.setVisibility(value);
		}
	}

	private void clearAnimate() {
		View target;
		if (isPathLayoutShown()) {
			target = pathScroll;
			Flog.d(TAG, "clearAnimation_pathScroll="+pathScroll.getAnimation()+
					"_show="+(pathScroll.getVisibility()==View.VISIBLE));
		} else {
			target = layoutLabelShortcut;
			Flog.d(TAG, "clearAnimation_layoutLabelShortcut="+layoutLabelShortcut.getAnimation()+
					"_show="+(layoutLabelShortcut.getVisibility()==View.VISIBLE));
		}
		// Cancels any running slide on the active area before its visibility is checked.
		target.clearAnimation();


		// If the area is hidden, for example after an earlier slide up, it is slid back in.
		if (target.getVisibility() != View.VISIBLE)
			animate(true, true);
	}

	/**
	 * True when the stack holds one entry or none, meaning there is nothing to go back to.
	 */
	public boolean reachToRootShortcut() {
		return mPathStack.size() <= 1; 
	}

	/**
	 * With a pivot of 2, this returns true once if the flag was set by reachToRootSearch2,
	 * clearing it. Otherwise it returns true when the stack size is exactly 2.
	 */
	public boolean reachToRootSearch() {
		if (isReachToRootSearch2) {
			isReachToRootSearch2 = false;
			return true;
		}
		return mPathStack.size() == mSearchPivot;
	}
	public boolean reachToRootSearch2() {
		if (isReachToRootSearch2)
			return false;
		// With a pivot of 2 and a stack size of 3, this sets the flag and returns true. Later
		// calls return false until reachToRootSearch consumes the flag.
		isReachToRootSearch2 = mPathStack.size() == mSearchPivot+1;
		return isReachToRootSearch2;
	}

	public void setIsReachToRootSearch2(boolean isReach) {
		isReachToRootSearch2 = isReach;
	}


	public void setSearchPivotLastest() {
		// Records the current depth, so later depth checks compare against the stack as it was at
		// this call.
		mSearchPivot = mPathStack.size();
		Flog.d(TAG, "setSearchPivotLastest="+mSearchPivot);
	}

	public Mode getPrevContentMode() {
		return mPrevContentMode;
	}

	public void setPrevContentMode(Mode mode) {
		mPrevContentMode = mode;
	}

	/**
	 * Only the stack and mCurrentPath change; the button bar is not rebuilt. An empty stack falls
	 * back to the internal storage path.
	 */
	public void removeLastPathFromStack() {
		if (mPathStack==null || mPathStack.size()<=0)
			return;

		mPathStack.remove(mPathStack.size()-1);
		mCurrentPath = mPathStack.size()<=0 ? MainActivity.PATH_INTERNAL_STORAGE : 
			mPathStack.get(mPathStack.size()-1);
	}

}
