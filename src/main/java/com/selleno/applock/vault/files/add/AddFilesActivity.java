/*
 * Fills AddVideoActivity's hooks for documents: the kind, the MediaStore document format offered
 * for picking, and MyApp's files count as the place the hidden count is saved.
 */
package com.selleno.applock.vault.files.add;

import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.video.add.AddVideoActivity;

/**
 * The picker of documents to hide: AddVideoActivity for this kind.
 */
public class AddFilesActivity extends AddVideoActivity {
    @Override
    protected String getKind() {
        // Same kind as FilesActivity returns, so hidden documents appear in that list.
        return "file";
    }

    @Override
    protected String getFormat() {
        return MediaStoreUtils.FORMAT_DOCUMENT;
    }

    @Override
    protected void saveCount(int count) {
        MyApp.getInstance().saveFilesCount(count);
    }
}
