/*
 * Lists shortcut tiles, each showing an icon and a title from a ShortcutItem, and reports each
 * tile click to the listener along with its position. The static helpers turn a shortcut number
 * into the files behind it. Number 4 gives the downloads list, and numbers that getFormatAdaptive
 * maps to a format query MediaStoreUtils for that format. Any other number gives an empty list.
 */
package com.selleno.applock.filemanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.models.ShortcutItem;
import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.filemanager.utils.UXUtils;

import java.util.ArrayList;

public class ShortcutsAdapter extends RecyclerView.Adapter<ShortcutsAdapter.MyViewHolder> {

    /**
     * onItemShortcutClicked receives the bound position and the item of the tapped tile.
     */
    public interface OnShortcutsAdapterListener {
        void onGetSizeShortcutFinished();
        void onItemShortcutClicked(int position, ShortcutItem item);
    }
    public OnShortcutsAdapterListener listener = null;
    private ArrayList<ShortcutItem> mList = null;

    /**
     * Stores the list itself, without copying it; getItemCount and binding need it to be non-null.
     */
    public ShortcutsAdapter(Context con, ArrayList<ShortcutItem> list) {
        mList = list;
    }
    /**
     * Maps shortcut numbers 0, 1, 2, 3 and 5 to MediaStoreUtils formats; any other number gives
     * null, which getFilesShortcut treats as no files.
     */
    private static String getFormatAdaptive(int fileType) {
        switch (fileType) {
            case 0 : return MediaStoreUtils.FORMAT_IMAGE;
            case 1 : return MediaStoreUtils.FORMAT_AUDIO;
            case 2 : return MediaStoreUtils.FORMAT_VIDEO;
            case 3 : return MediaStoreUtils.FORMAT_APK;
            case 5 : return MediaStoreUtils.FORMAT_DOCUMENT;
            default: return null;
        }
    }
    /**
     * Falls through to a new empty list when nothing matches; for example, item 6 has no format
     * and returns empty.
     */
    public static ArrayList<FileItem> getFilesShortcut(Context con, int item) {
        ArrayList<FileItem> list = new ArrayList<>();
        // shortcut 4 is the downloads folder
        if (item == 4) {
            return MediaStoreUtils.getListOfDownloads();
        }
        String format = getFormatAdaptive(item);
        if (format != null) {
            return MediaStoreUtils.getListOfFileTypes(con, format);
        }
        return list;
    }
    @NonNull
    @Override
    public ShortcutsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = R.layout.item_shortcut;
        View view = inflater.inflate(layoutId, parent, false);
        return new ShortcutsAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final ShortcutsAdapter.MyViewHolder holder, final int position) {
        final ShortcutItem item = mList.get(position);
        holder.ivIcon.setImageResource(item.resIcon);
        UXUtils.displayTextView(holder.title, item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                handleItemClicked(position, item);
            }
        });
    }

    public void handleItemClicked(int position, ShortcutItem item) {
        if (listener!=null) listener.onItemShortcutClicked(position, item);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView ivIcon;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
    public ShortcutsAdapter setListener(OnShortcutsAdapterListener listener) {
        this.listener = listener;
        return this;
    }
}
