package com.mobile.bizo.liveeffects;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;

import java.io.File;
import java.io.Serializable;

/**
 * Fragment responsible for playing recorded video.
 */
public final class VideoFragment extends AdFragment implements MediaPlayerControl {


    /** Bare {@link VideoView}. */
    private VideoView videoView;
    /** Control panel of the Player. */
    protected VideoControllerView controller;
    /** Container for the control panel. */
    protected FrameLayout controllerContainer;
    protected boolean paused;
    /**
     * When set, the reported position is the full duration and the player
     * counts as not playing; the saved position is then reset to 0.
     */
    protected boolean playbackCompleted;
    /**
     * Saved state of player (was playing?, position). Restored in
     * {@link #onStart()}.
     */
    private boolean wasPlaying;
    /**
     * Playback position in ms, captured on pause and seeked to on start.
     */
    private int savedPosition;
    private boolean adShowed;
    /**
     * True if screen is turned on. Used to determine if the player should start
     * playing movie automatically on returning to it or not.
     */
    protected boolean screenOn;

    /**
     * Receiver notified when the screen of the device is turned off.
     */
    private BroadcastReceiver screenOffReceiver = new VideoReceiver(this);

    /** File containing the video that should be played. */
    protected File mediaFile;

    protected FileActionListener callback;

    @Override
    public void onStart() {
    super.onStart();
    // Restores the position saved in onPause or from the instance state; resumes only if it was
    // playing and the screen is on.
    videoView.seekTo(savedPosition);
    if (wasPlaying && screenOn) {
	start();
    }
    }

    @Override
    public void onPause() {
	Log.d("onPause", "isPlaying?" + videoView.isPlaying());
	// With the screen off the state is not overwritten, keeping what was saved before.
	if (screenOn) {
	    Log.d("onPause", "saving");
	    if (videoView.isPlaying()) {
		videoView.pause();
		wasPlaying = true;
	    } else {
		wasPlaying = false;
	    }
	    // While playbackCompleted the position is stored as 0, so playback restarts from the beginning.
	    savedPosition = (playbackCompleted) ? 0 : videoView.getCurrentPosition();
	}
	super.onPause();
	Log.d("VideoPlayer", "onPause ended");
    }

    @Override
    public void onStop() {
	super.onStop();
	Log.d("VideoPlayer", "onStop ended");
    }

    /**
     * Creates view of the Player ({@link VideoView} and the control panel).
     */
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View result = inflater.inflate(R.layout.fragment_player, container, false);
	controllerContainer = (FrameLayout) result.findViewById(R.id.player_controller_container);
	videoView = (VideoView) result.findViewById(R.id.player_video);

	// registering to listen if screen is turning off
	getMainActivity().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	PowerManager powerManager = (PowerManager) getMainActivity().getSystemService(Context.POWER_SERVICE);
	if (powerManager.isScreenOn()) {
	    screenOn = true;
	}

	// preparing movie to play
	String filePath = getArguments().getString("mediaPath");
	mediaFile = new File(filePath);

	// A recreated fragment restores playback state; a fresh one autoplays from 0.
	if (savedInstanceState != null) {
	    Save savedState = (Save) savedInstanceState.getSerializable("videoPlayerSave");
	    wasPlaying = savedState.isMoviePlaying;
	    savedPosition = savedState.moviePosition;
	    adShowed = savedState.adShowed;
	} else {
	    wasPlaying = true;
	    savedPosition = 0;
	    adShowed = false;
	}

	// preparing controls of the player
	controller = new VideoControllerView(getMainActivity());

	controllerContainer.setOnTouchListener(new VideoTouchListener(this));

	// The prepared listener is set before the path so preparation cannot finish unobserved.
	videoView.setOnPreparedListener(new VideoPreparedListener(this));
	videoView.setVideoPath(filePath);
	videoView.setOnErrorListener(new VideoErrorListener(this));
	videoView.setOnCompletionListener(new VideoCompletionListener(this));

	return result;
    }

    /**
     * Unregisters the screen-off receiver.
     */
    
    @Override
    public void onDestroyView() {
	getMainActivity().unregisterReceiver(screenOffReceiver);
	super.onDestroyView();
    }

    /**
     * 
     * Scales the {@link VideoView} to fit its parent.
     *
     * @return True if successful, else False.
     */
    protected boolean scaleVideoToFit(final int videoWidth, final int videoHeight) {
	boolean result = false;

	int containerWidth = ((View) videoView.getParent()).getWidth();
	int containerHeight = ((View) videoView.getParent()).getHeight();

	// Returns false when either size is not yet known, e.g. before layout.
	if (videoWidth > 0 && videoHeight > 0 && containerWidth > 0 && containerHeight > 0) {
	    result = true;
	    // Uniform fit scale. Example: container 1080x1920, video 640x480 gives min(1.6875, 4.0),
	    // so 1080x810.
	    final float scale = Math.min((float) containerWidth / (float) videoWidth, (float) containerHeight / (float) videoHeight);

	    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
	    layoutParams.width = (int) (scale * videoWidth);
	    layoutParams.height = (int) (scale * videoHeight);
	    videoView.setLayoutParams(layoutParams);
	}

	return result;
    }

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	Save savedState = new Save();
	savedState.isMoviePlaying = wasPlaying;
	savedState.moviePosition = savedPosition;
	savedState.adShowed = adShowed;
	outState.putSerializable("videoPlayerSave", savedState);
    }

    public void start() {
	// Any start or seek ends the playbackCompleted state, so position and isPlaying report the real player
	// again.
	playbackCompleted = false;
	videoView.start();
	controller.show();
    }

    public void pause() {
	videoView.pause();
    }

    public int getDuration() {
	return videoView.getDuration();
    }

    public int getCurrentPosition() {
	// While playbackCompleted the full duration is reported, so the controller shows playback as finished.
	return (playbackCompleted) ? (videoView.getDuration()) : videoView.getCurrentPosition();
    }

    public void seekTo(int position) {
	playbackCompleted = false;
	videoView.seekTo(position);
    }

    public boolean isPlaying() {
	if (playbackCompleted) {
	    return false;
	} else {
		return videoView.isPlaying();
	}
    }

    public int getBufferPercentage() {
	    return videoView.getBufferPercentage();
    }

    public boolean canPause() {
	return videoView.canPause();
    }

    public boolean canSeekBackward() {
	return videoView.canSeekBackward();
    }

    public boolean canSeekForward() {
	return videoView.canSeekForward();
    }

	@Override
	public void onDeleteRequested() {
		callback.onDeleteFileRequested(mediaFile);
	}

	@Override
	public void onShareRequested() {
		callback.onShareFileRequested(mediaFile);
	}

    /**
     * Fails fast if the host activity cannot receive file actions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (FileActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVideoActionSelectedCallback");
        }
    }

    /**
     * Player state kept across recreation of the fragment.
     */
    static class Save implements Serializable {

        /**
         * Fixed so saved bundles stay readable while the fields are unchanged.
         */
        private static final long serialVersionUID = 1L;
        
        /** True if the movie was playing. */
        boolean isMoviePlaying;
        /** Position in the video (in millis). */
        int moviePosition;
        boolean adShowed;

        private Save() {}
    }
}
