/*
 * Supplies the image kind's folder name, picker screen and title to the shared hidden-file list,
 * which does all listing, unhiding and selection.
 */
package com.selleno.applock.vault.image;

import com.selleno.applock.R;
import com.selleno.applock.vault.image.add.AddImagesActivity;
import com.selleno.applock.vault.video.VideoActivity;

/**
 * The hidden image list: VideoActivity for this kind.
 */
public class ImagesActivity extends VideoActivity {
    @Override
    protected String getKind() {
        // Names the vault sub-folder, files/vault/image; it must equal AddImagesActivity's kind so
        // that the images hidden there are listed here.
        return "image";
    }

    @Override
    protected Class<?> getAddActivity() {
        return AddImagesActivity.class;
    }

    @Override
    protected int getTitleId() {
        return R.string.vault_images;
    }
}
