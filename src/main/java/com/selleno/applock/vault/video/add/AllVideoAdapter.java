/*
 * Lists videos that can be hidden, each with a thumbnail, name, size and checkbox. addItems sorts
 * each incoming batch newest first and appends it. Checkbox clicks set the model's selected flag,
 * and checkIfAllFilesDeselected then tells the hosting AddVideoActivity whether to show the hide
 * button and whether select-all is on. The context is cast to AddVideoActivity, so the adapter
 * only works inside that activity.
 */
package com.selleno.applock.vault.video.add;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selleno.applock.R;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.model.AllVideosModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AllVideosModel> bucketsArraylist;
    private Context context;

    public AllVideoAdapter(Context mContext) {
        bucketsArraylist = new ArrayList<>();
        context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.cal_hidevideo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AllVideosModel allVideosModel = bucketsArraylist.get(position);
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;

            // Selection reacts through an OnClickListener, which setChecked does not trigger, so
            // restoring the checked state below writes nothing back to the model.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            if (!allVideosModel.getOldPath().isEmpty()) {
                File imgFile = new File(allVideosModel.getOldPath());
                Glide.with(context).load(Uri.fromFile(imgFile)).into(viewHolder.img);
                viewHolder.txtTitle.setText(imgFile.getName());
                viewHolder.txtSize.setText(MyApp.getInstance().getFileSize(imgFile.length()));

            }
            if (allVideosModel.isSelected()) {
                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }
            // The click listener fires only on user taps, after the box has already toggled, so
            // isChecked gives the new state.
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.checkbox.isChecked()) {
                        allVideosModel.setSelected(true);
                    } else {
                        allVideosModel.setSelected(false);
                    }
                    checkIfAllFilesDeselected();
                }
            });

        }
    }

    /**
     * The hide button follows whether any item is selected, and select-all is set true only when
     * every item is selected. With 3 of 3, hide is shown and select-all is true; with 1 of 3, hide
     * is shown and select-all is false. With an empty list, the count 0 equals the size 0, so the
     * last call leaves select-all true.
     */
    public void checkIfAllFilesDeselected() {
        List<String> files = new ArrayList<>();
        for (AllVideosModel model : bucketsArraylist) {
            if (model.isSelected())
                files.add(model.getOldPath());
        }
        if (files.size() != 0) {
            ((AddVideoActivity) context).showHideButton(true);
        } else {
            ((AddVideoActivity) context).showHideButton(false);
            ((AddVideoActivity) context).setSelectAll(false);
        }
        if (files.size() == bucketsArraylist.size()) {
            ((AddVideoActivity) context).setSelectAll(true);
        } else {
            ((AddVideoActivity) context).setSelectAll(false);
        }

    }

    public List<String> getSelectedImages() {
        List<String> files = new ArrayList<>();
        for (AllVideosModel model : bucketsArraylist) {
            if (model.isSelected())
                files.add(model.getOldPath());
        }
        return files;
    }

    /**
     * Models and views change, but the activity's hide and select-all state is not updated here.
     */
    public void selectAllItem() {
        for (AllVideosModel model : bucketsArraylist) {
            model.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deSelectAllItem() {
        for (AllVideosModel model : bucketsArraylist) {
            model.setSelected(false);
        }
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        ImageView img;
        TextView txtSize, txtTitle;
        View mView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            img = itemView.findViewById(R.id.img);
            txtSize = itemView.findViewById(R.id.txt_size);
            txtTitle = itemView.findViewById(R.id.txt_title);
            mView = itemView;
        }
    }

    @Override
    public int getItemCount() {
        return bucketsArraylist == null ? 0 : bucketsArraylist.size();
    }

    /**
     * A null list is ignored. The sort reorders the caller's list in place. Earlier batches stay
     * ahead of new ones, so order is newest first only within a batch.
     */
    public void addItems(ArrayList<AllVideosModel> bucketsArrayList) {

        if (bucketsArrayList!=null){

            Collections.sort(bucketsArrayList,new LastModifiedComparator());
            this.bucketsArraylist.addAll(bucketsArrayList);
            notifyDataSetChanged();
        }

    }

    // Orders videos newest first by last-modified time.
    class LastModifiedComparator implements Comparator<AllVideosModel> {

        @Override
        public int compare(AllVideosModel first, AllVideosModel second) {
            // Comparing second to first reverses natural order: first at 100 and second at 200
            // gives a positive result, so the item at 200 sorts ahead.
            return Long.valueOf(second.getLastModified()).compareTo(first.getLastModified());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders are reused only for
        // the same position.
        return position;
    }

}
