/*
 * Lists the files hidden under one kind's vault folder and lets the user select rows and move them
 * back out. Each onResume rebuilds the list through loadItems by walking the folder recursively,
 * and it installs a fresh adapter, so selection and edit mode do not survive a reload. Unhiding
 * strips the vault folder prefix from each selected path to get the original location, then moves
 * the file there through moveFile. moveFile is also what AddVideoActivity uses to hide files.
 * Subclasses change only getKind, getAddActivity and getTitleId.
 */
package com.selleno.applock.vault.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.vault.app.BaseActivity;
import com.selleno.applock.vault.model.AllVideosModel;
import com.selleno.applock.vault.utils.TitleToolbar;
import com.selleno.applock.vault.video.add.AddVideoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Hidden videos. A hidden file lies in the app's private vault folder of its kind under the
 * absolute path it came from, so unhide moves it back to that path. AudiosActivity, ImagesActivity
 * and FilesActivity are this screen for their own kind.
 */
public class VideoActivity extends BaseActivity {
    /**
     * The views are looked up in onCreate. The adapter is replaced on every loadItems call, so the
     * listeners always read the current one.
     */
    RecyclerView recyclerView;
    Button btnEdit, btnUnhide;
    CheckBox chkSelectAll;
    VideoAdapter adapter;
    /**
     * Mirrors whether rows show their checkboxes; the adapter is told of each change through
     * isItemEditable.
     */
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_vault_list);
        // The views are still fetched by findViewById below, so the rest of onCreate does not
        // depend on the binding.
        ButterKnife.bind(this);
        TitleToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitleId());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnEdit = findViewById(R.id.btn_edit);
        btnUnhide = findViewById(R.id.btn_unhide);
        chkSelectAll = findViewById(R.id.chk_select_all);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles edit mode. Leaving it also clears every selection, so no hidden
                // rows stay selected for a later unhide.
                editMode = !editMode;
                adapter.isItemEditable(editMode);
                if (!editMode) {
                    adapter.deSelectAllItem();
                    // Runs after the selection has changed, so the adapter re-checks it against
                    // the new state.
                    adapter.checkIfAllFilesDeselected();
                }
            }
        });
        // Ticking select-all also turns edit mode on, so the ticked rows show their checkboxes.
        chkSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkSelectAll.isChecked()) {
                    editMode = true;
                    adapter.isItemEditable(true);
                    adapter.selectAllItem();
                } else {
                    // Unticking only deselects. Edit mode stays on.
                    adapter.deSelectAllItem();
                }
                adapter.checkIfAllFilesDeselected();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so files hidden by the picker show up.
        loadItems();
    }

    void loadItems() {
        // Reset here because the new adapter below starts with no editable rows.
        editMode = false;
        ArrayList<AllVideosModel> items = new ArrayList<>();
        // Walks recursively because each hidden file sits under folders that mirror its original
        // absolute path.
        for (File file : listHidden(getVaultDir(this, getKind()))) {
            items.add(new AllVideosModel(file.getPath(), file.lastModified()));
        }
        // A fresh adapter drops every earlier selection.
        adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.addItems(items);
        // Evaluates the selection once for the freshly loaded, unselected rows.
        adapter.checkIfAllFilesDeselected();
    }

    /**
     * The view id picks the action. The add button opens the kind's picker, which returns here
     * through onResume.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.fab_add) {
            startActivity(new Intent(this, getAddActivity()));
        } else if (view.getId() == R.id.btn_unhide) {
            // For example, with vault ".../files/vault/video" and a hidden file
            // ".../files/vault/video/storage/emulated/0/DCIM/a.mp4", the substring is
            // "/storage/emulated/0/DCIM/a.mp4". That is the path the file was hidden from.
            String vault = getVaultDir(this, getKind()).getPath();
            for (String path : adapter.getSelectedImages()) {
                moveFile(new File(path), new File(path.substring(vault.length())));
            }
            // Reloads so that the moved files disappear from the list and edit mode ends.
            loadItems();
        }
    }

    // Playing applies to videos only; a tap on another kind's row does nothing.
    public void openVideo(String path) {
        if (getKind().equals("video")) {
            // The player receives the vault path under the extra key "video_file".
            startActivity(new Intent(this, VideoPlayActivity.class).putExtra("video_file", path));
        }
    }

    public void showDeleteButton(boolean show) {
        // Takes the unhide button out of the layout (GONE) rather than just hiding it.
        btnUnhide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // "Shown" is the ticked state of the select-all box: it is ticked only while every row is selected.
    public void showSelectAllButton(boolean show) {
        chkSelectAll.setChecked(show);
    }

    // The kind's vault sub-folder, picker and title; the other kinds' screens override these three.
    protected String getKind() {
        return "video";
    }

    protected Class<?> getAddActivity() {
        return AddVideoActivity.class;
    }

    protected int getTitleId() {
        return R.string.vault_videos;
    }

    public static File getVaultDir(Context context, String kind) {
        // For example, the video kind resolves to <filesDir>/vault/video. The folder itself is not
        // created here.
        return new File(context.getFilesDir(), "vault" + File.separator + kind);
    }

    // Every file below dir, folders walked depth first; empty when dir does not exist.
    public static ArrayList<File> listHidden(File dir) {
        ArrayList<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A sub-folder contributes its files, never itself, so empty folders do not appear
                // as rows.
                if (child.isDirectory()) files.addAll(listHidden(child));
                else files.add(child);
            }
        }
        return files;
    }

    // Creates the target's folders; where a rename fails, as it does across file systems, the file
    // is copied and the original deleted. A file that cannot be moved (for example, because the
    // target exists) stays where it is.
    public static void moveFile(File from, File to) {
        // Creating the folders first is what lets the rename succeed into a path that did not
        // exist yet.
        to.getParentFile().mkdirs();
        if (to.exists() || from.renameTo(to)) return;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial copy, so that only the original remains.
            to.delete();
            return;
        }
        // If the original cannot be removed, the copy is deleted, so the file ends up in one place
        // only.
        if (!from.delete()) to.delete();
    }
}
