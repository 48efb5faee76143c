/*
 * Lists the shared-storage files of one MediaStore format and lets the user tick them. onClick
 * then moves each ticked file into the kind's vault folder, under a path made by appending its
 * absolute path to that folder. After moving, it recounts the whole vault folder, stores the count
 * through saveCount and finishes. The list screen's onResume then shows the new files. Subclasses
 * supply only getKind, getFormat and saveCount.
 */
package com.selleno.applock.vault.video.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.filemanager.models.FileItem;
import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.vault.app.BaseActivity;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.model.AllVideosModel;
import com.selleno.applock.vault.utils.TitleToolbar;
import com.selleno.applock.vault.video.VideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Picker of the videos on shared storage; hide moves the selected ones into the vault folder under
 * the absolute path each came from. AddAudiosActivity, AddImagesActivity and AddFilesActivity are
 * this screen for their own kind.
 */
public class AddVideoActivity extends BaseActivity {
    RecyclerView recyclerView;
    Button btnHide;
    CheckBox chkSelectAll;
    AllVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_vault_add);
        ButterKnife.bind(this);
        TitleToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.vault_choose);
        btnHide = findViewById(R.id.btn_hide);
        chkSelectAll = findViewById(R.id.chk_select_all);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created before the items are added, and both happen once, so this list is
        // not refreshed while the screen is open.
        adapter = new AllVideoAdapter(this);
        recyclerView.setAdapter(adapter);

        ArrayList<AllVideosModel> items = new ArrayList<>();
        // The rows come from a MediaStore query for getFormat(). Each keeps the item's path and
        // date.
        for (FileItem item : MediaStoreUtils.getListOfFileTypes(this, getFormat())) {
            items.add(new AllVideosModel(item.getPath(), item.getDate()));
        }
        adapter.addItems(items);

        chkSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkSelectAll.isChecked()) adapter.selectAllItem();
                else adapter.deSelectAllItem();
                // The adapter re-checks the selection after every tick or untick of the select-all
                // box.
                adapter.checkIfAllFilesDeselected();
            }
        });
    }

    public void onClick() {
        List<String> selected = adapter.getSelectedImages();
        // With nothing ticked the screen stays open and no count is saved.
        if (selected.isEmpty()) return;
        File vault = VideoActivity.getVaultDir(this, getKind());
        for (String path : selected) {
            // For example, "/storage/emulated/0/DCIM/a.mp4" under the video kind becomes
            // <filesDir>/vault/video/storage/emulated/0/DCIM/a.mp4. VideoActivity later strips
            // that prefix to restore the file.
            VideoActivity.moveFile(new File(path), new File(vault, path));
        }
        // The count is taken from the folder itself. It therefore includes files hidden earlier
        // and leaves out any file that moveFile left in place.
        saveCount(VideoActivity.listHidden(vault).size());
        // Returns to the list screen, whose onResume reloads it.
        finish();
    }

    public void showHideButton(boolean show) {
        btnHide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSelectAll(boolean selectAll) {
        chkSelectAll.setChecked(selectAll);
    }

    // The kind's vault sub-folder, MediaStore query and count; the other kinds' pickers override these.
    protected String getKind() {
        return "video";
    }

    protected String getFormat() {
        return MediaStoreUtils.FORMAT_VIDEO;
    }

    protected void saveCount(int count) {
        MyApp.getInstance().saveVideoCount(count);
    }
}
