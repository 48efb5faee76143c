/*
 * Turns the shared picker into an image picker by supplying the kind's vault folder, the
 * MediaStore format it queries and where the hidden count is stored.
 */
package com.selleno.applock.vault.image.add;

import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.video.add.AddVideoActivity;

/**
 * The picker of image files to hide: AddVideoActivity for this kind.
 */
public class AddImagesActivity extends AddVideoActivity {
    @Override
    protected String getKind() {
        // Must equal ImagesActivity's kind, or the hidden images land in a folder that the list
        // screen never reads.
        return "image";
    }

    @Override
    protected String getFormat() {
        return MediaStoreUtils.FORMAT_IMAGE;
    }

    @Override
    protected void saveCount(int count) {
        // Receives the number of files now in the image vault folder, recounted after each hide.
        MyApp.getInstance().saveImageCount(count);
    }
}
