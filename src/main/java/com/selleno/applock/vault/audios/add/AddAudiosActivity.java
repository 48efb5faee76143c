/*
 * Fills AddVideoActivity's hooks for audio: the kind, the MediaStore audio format offered for
 * picking, and MyApp's audio count as the place the hidden count is saved.
 */
package com.selleno.applock.vault.audios.add;

import com.selleno.applock.filemanager.utils.MediaStoreUtils;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.vault.video.add.AddVideoActivity;

/**
 * The picker of audio files to hide: AddVideoActivity for this kind.
 */
public class AddAudiosActivity extends AddVideoActivity {
    @Override
    protected String getKind() {
        // Same kind as AudiosActivity returns, so hidden files appear in that list.
        return "audio";
    }

    @Override
    protected String getFormat() {
        return MediaStoreUtils.FORMAT_AUDIO;
    }

    @Override
    protected void saveCount(int count) {
        MyApp.getInstance().saveAudioCount(count);
    }
}
