package app.cover;

import android.media.MediaPlayer;

// Plays a cover video again from the start when it ends, so it loops.
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final String path;

    public VideoCompletionListener(String path) {
        this.path = path;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
        mp.start();
    }
}
