/*
 * Shows hidden videos with a thumbnail, file name and size, and handles a selection mode. Videos
 * arrive through addItems. isItemEditable switches every model into or out of edit mode. In edit
 * mode, a tap on a row or on its checkbox flips that model's selected flag, and
 * checkIfAllFilesDeselected pushes button state to the host. Outside edit mode, a tap opens the
 * video. The context is cast to VideoActivity for all of these callbacks, so the adapter only
 * works inside that activity.
 */
package com.selleno.applock.vault.video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selleno.applock.R;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.model.AllVideosModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selection and edit state live on these models, not on the views, so rebinding a recycled
     * holder restores the right checkbox state.
     */
    private ArrayList<AllVideosModel> buckets;
    public Context context;

    public VideoAdapter(Context mContext) {
        context = mContext;
        buckets = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.cal_hidevideo, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AllVideosModel allVideosModel = buckets.get(position);
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // The old listener is cleared before setChecked below, so restoring state on a
            // recycled holder does not write into the model it showed before.
            viewHolder.checkbox.setOnCheckedChangeListener(null);
            if (allVideosModel.isEditable()) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkbox.setVisibility(View.GONE);
            }
            if (allVideosModel.isSelected()) {
                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }
            // Thumbnail, name and size are filled only for a non-empty path; Glide loads the
            // thumbnail from the local file URI.
            if (!allVideosModel.getOldPath().isEmpty()) {
                File imgFile = new File(allVideosModel.getOldPath());
                Glide.with(context).load(Uri.fromFile(imgFile)).into(viewHolder.img);
                viewHolder.txtTitle.setText(imgFile.getName());
                viewHolder.txtSize.setText(MyApp.getInstance().getFileSize(imgFile.length()));

            }
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allVideosModel.isEditable()) {
                        // setChecked here also fires the checkbox listener set below, which stores
                        // the same value and runs checkIfAllFilesDeselected a second time.
                        allVideosModel.setSelected(!allVideosModel.isSelected());
                        if (allVideosModel.isSelected()) {
                            ((ImageViewHolder) holder).checkbox.setChecked(true);
                        } else {
                            ((ImageViewHolder) holder).checkbox.setChecked(false);
                        }
                        checkIfAllFilesDeselected();
                    } else {
                        ((VideoActivity) context).openVideo(allVideosModel.getOldPath());
                    }
                }
            });
            viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (allVideosModel.isEditable()) {
                        if (isChecked) {
                            allVideosModel.setSelected(true);
                        } else {
                            allVideosModel.setSelected(false);

                        }
                        checkIfAllFilesDeselected();
                    }
                }
            });

        }
    }

    /**
     * Counts the selected models and sets two buttons on the activity. With 0 selected, delete and
     * select-all are both hidden. With all selected, both are shown. With some selected, only
     * delete is shown; for example, 2 of 5 gives delete true and select-all false. An empty list
     * counts as 0 selected.
     */
    public void checkIfAllFilesDeselected() {
        List<String> files = new ArrayList<>();
        for (AllVideosModel model : buckets) {
            if (model.isSelected())
                files.add(model.getOldPath());
        }
        if (files.size() == 0) {
            ((VideoActivity) context).showDeleteButton(false);
            ((VideoActivity) context).showSelectAllButton(false);
        } else {
            if (files.size() == buckets.size()) {
                ((VideoActivity) context).showDeleteButton(true);
                ((VideoActivity) context).showSelectAllButton(true);
            } else {
                ((VideoActivity) context).showDeleteButton(true);
                ((VideoActivity) context).showSelectAllButton(false);
            }
        }
    }

    public List<String> getSelectedImages() {
        List<String> files = new ArrayList<>();
        for (AllVideosModel model : buckets) {
            if (model.isSelected())
                files.add(model.getOldPath());
        }
        return files;
    }

    /**
     * Returns the same paths as getSelectedImages, in list order.
     */
    public List<String> getSelectedImagePaths() {
        List<String> imagePaths = new ArrayList<>();
        for (AllVideosModel model : buckets) {
            if (model.isSelected())
                imagePaths.add(model.getOldPath());
        }
        return imagePaths;
    }

    /**
     * Only the models and views change; the activity's buttons are not updated here.
     */
    public void selectAllItem() {
        for (AllVideosModel model : buckets) {
            model.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deSelectAllItem() {
        for (AllVideosModel model : buckets) {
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
        return buckets == null ? 0 : buckets.size();
    }

    /**
     * Appends to the current list; existing entries are kept.
     */
    public void addItems(ArrayList<AllVideosModel>buckets) {
        this.buckets.addAll(buckets);
        notifyDataSetChanged();
    }

    /**
     * Selected flags stay as they are; only checkbox visibility changes on rebind.
     */
    public void isItemEditable(boolean isEditable) {
        for (AllVideosModel model : buckets) {
            model.setEditable(isEditable);
        }
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was created for.
        return position;
    }


}
