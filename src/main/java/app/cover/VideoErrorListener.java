package app.cover;

import android.media.MediaPlayer;

// Swallows a cover video's playback error, so no error dialog shows; the slot just stays still.
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
