/*
 * Gives VideoActivity's three hooks their file values; the parent drives the list, the add screen
 * and the title from them.
 */
package com.selleno.applock.vault.files;

import com.selleno.applock.R;
import com.selleno.applock.vault.files.add.AddFilesActivity;
import com.selleno.applock.vault.video.VideoActivity;

/**
 * The hidden files list: VideoActivity for this kind.
 */
public class FilesActivity extends VideoActivity {
    @Override
    protected String getKind() {
        // Must match the kind AddFilesActivity uses, so this list shows what that picker hid.
        return "file";
    }

    @Override
    protected Class<?> getAddActivity() {
        return AddFilesActivity.class;
    }

    @Override
    protected int getTitleId() {
        return R.string.vault_files;
    }
}
