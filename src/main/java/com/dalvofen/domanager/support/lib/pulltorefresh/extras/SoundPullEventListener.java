package com.dalvofen.domanager.support.lib.pulltorefresh.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.AbsListView;

import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a raw sound resource when the pull-to-refresh header reaches a given state.
 */
public class SoundPullEventListener<V extends AbsListView> implements PullToRefreshBase.OnPullEventListener<V> {

    final Context context;
    final Map<PullToRefreshBase.State, Integer> sounds = new HashMap<PullToRefreshBase.State, Integer>();
    MediaPlayer currentPlayer;

    public SoundPullEventListener(Context context) {
        this.context = context;
    }

    public void addSoundEvent(PullToRefreshBase.State state, int resId) {
        sounds.put(state, resId);
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state) {
        Integer resId = sounds.get(state);
        if (resId != null) {
            playSound(resId);
        }
    }

    void playSound(int resId) {
        // One sound at a time: a new one stops the last.
        if (currentPlayer != null) {
            currentPlayer.release();
        }
        currentPlayer = MediaPlayer.create(context, resId);
        if (currentPlayer != null) {
            currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (currentPlayer == mp) {
                        currentPlayer = null;
                    }
                }
            });
            currentPlayer.start();
        }
    }
}
