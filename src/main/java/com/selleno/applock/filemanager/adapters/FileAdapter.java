/*
 * Shows a list of FileItem rows in a RecyclerView, each with an icon, a name and a line giving
 * size and date. Binding picks the icon by kind. A folder gets a folder drawable, types accepted
 * by Icons.isTakenFromFile get a Glide load of the file itself, and all other files get a tinted
 * type icon. Binding also writes the formatted size and date back into the FileItem. A row click
 * becomes a number taken from the current Mode and is passed to the registered listener, so
 * callers change what clicks mean with setModeFHandler or cancelSelected.
 */
package com.selleno.applock.filemanager.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selleno.applock.R;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.utils.FileUtils;
import com.selleno.applock.filemanager.utils.Flog;
import com.selleno.applock.filemanager.utils.Icons;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.MyViewHolder> {

    private static final String TAG = "FileAdapter";
    /**
     * Current click mode; the row click handler maps NONE to 1, PROCESS to 2 and WAIT to 3 before
     * calling the listener.
     */
    public enum Mode {
        NONE,
        WAIT,
        PROCESS
    }
    /**
     * Receives row clicks, where type is the 1, 2 or 3 derived from the Mode at the moment of the
     * click, not at bind time.
     */
    public interface OnFileAdapterListener {
        void onItemFileClicked(int type, FileItem item);
    }
    public OnFileAdapterListener listener = null;
    public Context mContext = null;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime; it is one field for the
     * whole adapter, so the 300 ms guard spans all rows rather than each row separately.
     */
    public long mLastClickTime = 0;
    private ArrayList<FileItem> mList = new ArrayList<>();
    public Mode modeFHandler = Mode.NONE;
    /**
     * Keeps the given list itself, not a copy, so getAllFiles returns this same list and outside
     * changes appear after a notify call.
     */
    public FileAdapter(Context con, ArrayList<FileItem> list) {
        mContext = con;
        mList = list;
    }
    @NonNull
    @Override
    public FileAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layoutId = R.layout.item_file_list;
        View view = inflater.inflate(layoutId, parent, false);
        return new FileAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull final FileAdapter.MyViewHolder holder, final int position) {
        final FileItem item = mList.get(position);
        boolean isDirectory = item.isDirectory();
        Flog.d(TAG, "adapter position=" + position + ": " + item.getFiletype() + "_path: " + item.getPath());
        String size = null;
        // One tint shared by folder icons, type icons and the broken-image fallback.
        final int colortint = ContextCompat.getColor(mContext, R.color.filetint);

        // Each branch sets both the colour filter and the padding because a recycled holder keeps
        // whatever the previous row left on its ImageView.
        if (isDirectory) {
            holder.icon.setColorFilter(colortint, PorterDuff.Mode.SRC_IN);
            holder.icon.setPadding(20,20,20,20);
            Glide.with(mContext)
                    .load(R.drawable.ic_folder)
                    .into(holder.icon);
        }
        else if (Icons.isTakenFromFile(item.getFiletype())) {
            holder.icon.clearColorFilter();
            holder.icon.setPadding(0,0,0,0);
            Glide.with(mContext)
                    .load(item.getPath())
                    .thumbnail(0.6f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.icon.setColorFilter(colortint, PorterDuff.Mode.SRC_IN);
                            holder.icon.setPadding(30,30,30,30);
                            holder.icon.setImageResource(R.drawable.ic_broken_image);
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the
                            // ImageView as usual.
                            return false;
                        }
                    })
                    .into(holder.icon);

        }
        else {
            holder.icon.setColorFilter(colortint, PorterDuff.Mode.SRC_IN);
            holder.icon.setPadding(30,30,30,30);
            Glide.with(mContext)
                    .load(Icons.loadMimeIcon(item.getPath(), false))
                    .into(holder.icon);
        }
        holder.name.setText(item.getName());
        File[] lst;
        // Lists the directory on every bind to count its entries; a null listing is counted as 0
        // items.
        if (isDirectory) {
            lst = FileUtils.listFiles(new File(item.getPath()));
            size = FileUtils.getTextOnNumItems(mContext, lst!=null?lst.length:0);
        }
        else {
            size = Formatter.formatFileSize(mContext, item.getSize());
        }
        // The formatted size and date are stored on the FileItem, so those fields are filled only
        // after the row has been bound at least once.
        item.setSizeFormated(size);

        // In this pattern, hh is a 12-hour clock and a adds the AM/PM marker in the default
        // locale.
        String date = getDate(item.getDate(), "MM dd, yyyy hh:mm a");
        item.setDateFormated(date);

        holder.describe.setText(item.getSizeFormated() + " | " + item.getDateFormated());
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore clicks within 300 ms of the previous one
                if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                int mode = 0;
                switch (modeFHandler) {
                    case NONE:
                        mode = 1;
                        break;
                    case PROCESS:
                        mode = 2;
                        break;
                    case WAIT:
                        mode = 3;
                        break;
                }
                handleItemClicked(mode, item);
            }
        });
    }
    /**
     * Builds a new SimpleDateFormat on each call and formats the millisecond timestamp in the
     * device's default locale and time zone.
     */
    public static String getDate(long timeStamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return sdf.format(cal.getTime());
    }
    /**
     * Does nothing when no listener is registered.
     */
    public void handleItemClicked(int type, FileItem item) {
        if (listener!=null) listener.onItemFileClicked(type, item);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Looks up the row's views once per inflated layout, so binding only has to set their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View parent;
        public ImageView icon;
        public TextView name, describe;
        public MyViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent_file);
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            name = (TextView) view.findViewById(R.id.tv_name);
            describe = (TextView) view.findViewById(R.id.tv_describe);
        }
    }
    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FileAdapter setListener(OnFileAdapterListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * Resets the mode to NONE and rebinds every row.
     */
    public void cancelSelected() {
        modeFHandler = Mode.NONE;
        notifyDataSetChanged();
    }
    public Mode getMode() {
        return modeFHandler;
    }
    public ArrayList<FileItem> getAllFiles() {
        return mList;
    }
    public void setModeFHandler(Mode modeFHandler) {
        this.modeFHandler = modeFHandler;
        // Rebinds all rows after the mode changes.
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : position == 3 ? 1 : (position > 3 && (position + 4) % 6 == 0) ? 1 : 0;
    }
}
