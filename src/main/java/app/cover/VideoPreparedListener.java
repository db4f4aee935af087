package app.cover;

import android.media.MediaPlayer;

// Starts a cover video as soon as it is ready.
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final String path;

    public VideoPreparedListener(String path) {
        this.path = path;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
