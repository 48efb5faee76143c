/*
 * Gives VideoActivity's three hooks their audio values; the parent drives the list, the add screen
 * and the title from them.
 */
package com.selleno.applock.vault.audios;

import com.selleno.applock.R;
import com.selleno.applock.vault.audios.add.AddAudiosActivity;
import com.selleno.applock.vault.video.VideoActivity;

/**
 * The hidden audio list: VideoActivity for this kind.
 */
public class AudiosActivity extends VideoActivity {
    @Override
    protected String getKind() {
        // Must match the kind AddAudiosActivity uses, so this list shows what that picker hid.
        return "audio";
    }

    @Override
    protected Class<?> getAddActivity() {
        return AddAudiosActivity.class;
    }

    @Override
    protected int getTitleId() {
        return R.string.vault_audios;
    }
}
