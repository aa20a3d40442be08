/*
 * Shows a video view for the player and blocks the calling thread in playVideo until the view
 * reports a playback state. Creating, attaching and releasing the view all run on the Activity's
 * UI thread. A lock guards the state that those runnables and the pause, resume and layout calls
 * share, and a semaphore carries the view's first report back to the waiting caller. The view is
 * removed and the player resumed when the start fails, or when state 3 arrives while the view is
 * attached.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class VideoPlaybackManager
{
	private Context m_context;
	private ReleaseCallback m_releaseCallback;
  private VideoPlayerView m_videoView = null;
  private UnityPlayer m_player = null;
  private final Semaphore m_playbackDone = new Semaphore(0);
  private final Lock m_lock = new ReentrantLock();
  /**
   * Last state reported by the view. playVideo resets it to 2 before each start and returns false
   * if it is still 2 after the wait.
   */
  private int m_playbackState = 2;
  private boolean m_paused = false;
  /**
   * True only while the view is added through addViewToPlayer; resume and the state-3 release act
   * only then, and pause acts only then unless the state is 0.
   */
  private boolean m_attached = false;

  public interface ReleaseCallback {
    void onRelease();
  }

  VideoPlaybackManager(UnityPlayer player) {
    m_player = player;
    m_context = null;
  }

  /**
   * Removes the view before destroying its player and clears m_attached, so no later pause, resume
   * or state-3 release acts on it; the callback fires only when a view existed.
   */
  private void releaseVideo() {
    if (m_videoView != null) {
      m_player.removeViewFromPlayer(m_videoView);
      m_attached = false;
      m_videoView.destroyPlayer();
      m_videoView = null;

      if (m_releaseCallback != null) {
        m_releaseCallback.onRelease();
      }
    }
  }

  public final void pauseVideo() {
    m_lock.lock();
    if (m_videoView != null) {
      if (m_playbackState == 0) {
        m_videoView.cancelOnPrepare();
      } else if (m_attached) {
        // Remembers whether the video was already paused, so that resumeVideo does not restart it.
        m_paused = m_videoView.isPaused();
        if (!m_paused)
          m_videoView.pause();
      }
    }
    m_lock.unlock();
  }

  public final boolean playVideo(Context context, String path, int backgroundColor, int controlMode, int scalingMode, boolean isURL, long offset, long length, ReleaseCallback releaseCallback) {
    boolean didPlayVideo = false;
    // Without an Activity nothing runs on the UI thread (see runOnUiThread), so no view would
    // ever signal the wait below.
    if (!(context instanceof Activity)) {
      return false;
    }
    m_lock.lock();
    m_releaseCallback = releaseCallback;
    m_context = context;
    // Drops permits left by an earlier video's state reports, which would otherwise end the wait
    // before this view reports.
    m_playbackDone.drainPermits();
    m_playbackState = 2;

    runOnUiThread(new Runnable() {
      public final void run() {
        if (m_videoView != null) {
          Logger.Log(Log.WARN, "Video already playing");
          // State 2 plus a release makes the waiting playVideo return false.
          m_playbackState = 2;
          m_playbackDone.release();
          return;
        }

        m_videoView = new VideoPlayerView(m_context, path, backgroundColor, controlMode, scalingMode, isURL, offset, length, new VideoPlayerView.PlaybackStateListener() {
          public final void onPlaybackState(int playbackState) {
            m_lock.lock();
            m_playbackState = playbackState;
            // If state 3 arrives before playVideo attaches the view, m_attached is still false
            // here; playVideo then reads 3 and posts the release branch instead.
            if (playbackState == 3 && m_attached) {
              runOnUiThread(new Runnable() {
                public final void run() {
                  releaseVideo();
                  m_player.onResume();
                }
              });
            }

            // State 0 does not wake playVideo, so it keeps waiting for a later state.
            if (playbackState != 0)
              m_playbackDone.release();
            m_lock.unlock();
          }
        });

        if (m_videoView != null) {
          m_player.bringToFront();
          m_player.addView(m_videoView);
        }
      }
    });
    // wait, without holding the lock, until the view reports its playback state
    try {
      // The listener takes this lock before releasing the semaphore, so waiting while holding it
      // would deadlock.
      m_lock.unlock();
      m_playbackDone.acquire();
      m_lock.lock();

      if (m_playbackState != 2)
        didPlayVideo = true;
    }
    catch (InterruptedException ex) {
      // The lock was given up for the wait; it is taken again for the unlock below.
      Thread.currentThread().interrupt();
      m_lock.lock();
    }

    runOnUiThread(new Runnable() {
      public final void run() {
        m_player.onPause();
      }
    });

    // The state is read under the lock at posting time; a state of 3 still returns true but
    // releases the view.
    runOnUiThread(didPlayVideo && m_playbackState != 3 ?
      new Runnable() {
        public final void run() {
          if (m_videoView != null) {
            m_player.addViewToPlayer(m_videoView, true);
            m_attached = true;
            m_videoView.requestFocus();
          }
        }
      } : new Runnable() {
        public final void run() {
          releaseVideo();
          m_player.onResume();
        }
      }
    );

    m_lock.unlock();
    return didPlayVideo;
  }

  public final void resumeVideo() {
    m_lock.lock();
    if (m_videoView != null && m_attached) {
      if(!m_paused)
        m_videoView.start();
    }
    m_lock.unlock();
  }

  public final void refreshLayout() {
    m_lock.lock();
    if (m_videoView != null) {
      m_videoView.updateVideoLayout();
    }
    m_lock.unlock();
  }

  protected final void runOnUiThread(Runnable action) {
    // Before the first successful playVideo m_context is null, so requests are only logged and
    // dropped.
    boolean runningFromActivity = m_context instanceof Activity;

    if(runningFromActivity) {
      ((Activity)m_context).runOnUiThread(action);
    } else {
      Logger.Log(Log.WARN, "Not running from an Activity; Ignoring execution request...");
    }
  }
}
