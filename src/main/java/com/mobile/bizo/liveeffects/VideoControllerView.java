package com.mobile.bizo.liveeffects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.bizo.common.Log;
import com.mobile.bizo.mustacheCameraFX.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Custom version of android.widget.MediaController for LiveEffects player
 * purposes.
 * 
 */
public class VideoControllerView extends FrameLayout {

    private ViewGroup anchor;
    private ImageButton pauseButton, fastForwardButton, rewindButton, nextButton, prevButton, deleteButton, shareButton;
    private ProgressBar progressBar;
    private TextView totalTimeView;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    private boolean fromXml, rewFfwdVisible; 
    Handler handler = new ControllerHandler(this);
    private Context context;
    private View rootView = null;

    MediaPlayerControl mediaPlayer;
    TextView currentTimeView;
    boolean dragging, showing;

    /*
     * one shot event handlers
     */
    private View.OnClickListener pauseListener = new ControllerShowClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarChangeListener(this);

    private View.OnClickListener rewindListener = new RewindClickListener(this);

    private View.OnClickListener fastForwardListener = new ForwardClickListener(this);

    private View.OnClickListener deleteListener = new PreviousClickListener(this);

    private View.OnClickListener shareListener = new NextClickListener(this);

    /**
     * Used when inflating from XML; next/prev visibility is then left untouched by bindViews.
     */
    public VideoControllerView(Context context, AttributeSet attrs) { // this is
								      // used for
								      // Android
								      // editor
	super(context, attrs);
	this.context = context;
	fromXml = true;
	rewFfwdVisible = true;
	Log.i("VideoControllerView", "VideoControllerView");
    }

    /**
     * Code path: fromXml stays false, so bindViews hides next/prev and applies
     * rewFfwdVisible to rewind and fast forward.
     */
    private VideoControllerView(Context context, boolean useFastForward) {
	super(context);
	this.context = context;
	rewFfwdVisible = true;
	Log.i("VideoControllerView", "VideoControllerView");
    }

    public VideoControllerView(Context context) {
	this(context, true);
	Log.i("VideoControllerView", "VideoControllerView");
    }

    /**
     * Finished parsing XML
     */
    @Override
    public void onFinishInflate() {
	// rootView is only set by setAnchorView, so views inflated from XML get no bindings here.
	if (rootView != null)
	    bindViews(rootView);
    }

    /**
     * Set the player controlled by this view.
     *
     * @param player
     *            The player to control.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
	mediaPlayer = player;
	updatePausePlay();
    }

    /**
     * Set the view that acts as the anchor for the control view.
     *
     * @param view
     *            The main content view.
     */
    public void setAnchorView(ViewGroup view) {
	anchor = view;

	// Called again it replaces the previous inflated layout rather than stacking a second one.
	FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	removeAllViews();

	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	rootView = inflater.inflate(R.layout.player_media_controller, null);

	bindViews(rootView);
	addView(rootView, frameParams);
    }

    private void bindViews(View container) {
	pauseButton = (ImageButton) container.findViewById(R.id.pause);
	if (pauseButton != null) {
	    pauseButton.requestFocus();
	    pauseButton.setOnClickListener(pauseListener);
	}

	fastForwardButton = (ImageButton) container.findViewById(R.id.ffwd);
	if (fastForwardButton != null) {
	    fastForwardButton.setOnClickListener(fastForwardListener);
	    if (!fromXml) {
		fastForwardButton.setVisibility(rewFfwdVisible ? View.VISIBLE : View.GONE);
	    }
	}

	rewindButton = (ImageButton) container.findViewById(R.id.rew);
	if (rewindButton != null) {
	    rewindButton.setOnClickListener(rewindListener);
	    if (!fromXml) {
		rewindButton.setVisibility(rewFfwdVisible ? View.VISIBLE : View.GONE);
	    }
	}

	nextButton = (ImageButton) container.findViewById(R.id.next);
	if (nextButton != null && !fromXml) {
	    nextButton.setVisibility(View.GONE);
	}
	prevButton = (ImageButton) container.findViewById(R.id.prev);
	if (prevButton != null && !fromXml) {
	    prevButton.setVisibility(View.GONE);
	}

	deleteButton = (ImageButton) container.findViewById(R.id.delete);
	if (deleteButton != null) {
	    deleteButton.setOnClickListener(deleteListener);
	}

	shareButton = (ImageButton) container.findViewById(R.id.share);
	if (shareButton != null) {
	    shareButton.setOnClickListener(shareListener);
	}

	progressBar = (ProgressBar) container.findViewById(R.id.mediacontroller_progress);
	if (progressBar != null) {
	    if (progressBar instanceof SeekBar) {
		SeekBar seeker = (SeekBar) progressBar;
		seeker.setOnSeekBarChangeListener(seekListener);
	    }
	    // Progress is kept on a 0..1000 scale; updateProgress and the buffer percentage map onto
	    // it.
	    progressBar.setMax(1000);
	}

	totalTimeView = (TextView) container.findViewById(R.id.time);
	currentTimeView = (TextView) container.findViewById(R.id.time_current);

	formatBuilder = new StringBuilder();
	formatter = new Formatter(formatBuilder, Locale.getDefault());

	// Next and previous buttons are never active.
	if (nextButton != null) {
	    nextButton.setOnClickListener(null);
	    nextButton.setEnabled(false);
	}
	if (prevButton != null) {
	    prevButton.setOnClickListener(null);
	    prevButton.setEnabled(false);
	}

    }

    /**
     * Show the controller on screen. It will go away automatically after 3
     * seconds of inactivity.
     */
    public final void show() {
	show(3000);
    }

    /**
     * Only disables buttons; re-enabling happens through setEnabled.
     */
    private void updateEnabledStates() {
	if (mediaPlayer == null) {
	    return;
	}

	try {
	    if (pauseButton != null && !mediaPlayer.canPause()) {
		pauseButton.setEnabled(false);
	    }
	    if (rewindButton != null && !mediaPlayer.canSeekBackward()) {
		rewindButton.setEnabled(false);
	    }
	    if (fastForwardButton != null && !mediaPlayer.canSeekForward()) {
		fastForwardButton.setEnabled(false);
	    }
	} catch (IncompatibleClassChangeError ex) {
	    // We were given an old version of the interface, that doesn't have
	    // the canPause/canSeekXYZ methods. This is OK, it just means we
	    // assume the media can be paused and seeked, and so we don't disable
	    // the buttons.
	}
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     *
     * @param timeout
     *            The timeout in milliseconds. Use 0 to show the controller
     *            until hide() is called.
     */
    public final void show(int timeout) {
	// Attaching is skipped without an anchor or when already shown, but timers below are still
	// refreshed.
	if (!showing && anchor != null) {

	    updateProgress();
	    if (pauseButton != null) {
		pauseButton.requestFocus();
	    }

	    updateEnabledStates();

	    FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	    anchor.addView(this, tlp);
	    showing = true;
	}
	updatePausePlay();

	// cause the progress bar to be updated even if showing
	// was already true. This happens, for example, if we're
	// paused with the progress bar showing the user hits play.
	handler.sendEmptyMessage(2);

	// message 1 hides the controller after the timeout
	Message msg = handler.obtainMessage(1);
	// Removing any pending hide first means each call restarts the countdown; a timeout of 0
	// leaves none pending.
	handler.removeMessages(1);
	if (timeout != 0) {
	    handler.sendMessageDelayed(msg, timeout);
	}
    }

    /**
     * Check whether the controller is currently visible or not.
     *
     * @return True if the controller is showing, false otherwise.
     */
    public final boolean isShowing() {
	return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    public final void hide() {
	// Without an anchor showing is left unchanged.
	if (anchor == null) {
	    return;
	}

	try {
	    anchor.removeView(this);
	    handler.removeMessages(2);
	} catch (IllegalArgumentException ex) {
	    Log.w("MediaController", "already removed");
	}
	// Reset even when removal failed, so the next show() attaches again.
	showing = false;
    }

    /**
     * Example: 3725000 ms gives "1:02:05"; 65000 ms gives "01:05". The builder is cleared so
     * results do not accumulate.
     */
    final String formatTime(int timeMs) {
	int totalSeconds = timeMs / 1000;

	int seconds = totalSeconds % 60;
	int minutes = (totalSeconds / 60) % 60;
	int hours = totalSeconds / 3600;

	formatBuilder.setLength(0);
	if (hours > 0) {
	    return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
	} else {
	    return formatter.format("%02d:%02d", minutes, seconds).toString();
	}
    }

    final int updateProgress() {
	// While the user drags the seek bar the bar is not overwritten, and 0 is returned.
	if (mediaPlayer == null || dragging) {
	    return 0;
	}

	int position = mediaPlayer.getCurrentPosition();
	int duration = mediaPlayer.getDuration();
	if (progressBar != null) {
	    if (duration > 0) {
		// use long to avoid overflow
		long pos = 1000L * position / duration;
		progressBar.setProgress((int) pos);
	    }
	    int percent = mediaPlayer.getBufferPercentage();
	    // Buffer percent 0..100 times 10 fits the 0..1000 scale.
	    progressBar.setSecondaryProgress(percent * 10);
	}

	if (totalTimeView != null) {
	    totalTimeView.setText(formatTime(duration));
	}
	if (currentTimeView != null) {
	    currentTimeView.setText(formatTime(position));
	}

	return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	show(3000);
	return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
	show(3000);
	return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	boolean dispatch = true;

	if (mediaPlayer == null) {
	    return dispatch;
	}

	int keyCode = event.getKeyCode();
	// Only the first down event counts, so holding a key does not toggle play repeatedly.
	final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
	if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
	    if (uniqueDown) {
		doPauseResume();
		show(3000);
		if (pauseButton != null) {
		    pauseButton.requestFocus();
		}
	    }
	} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
	    if (uniqueDown && !mediaPlayer.isPlaying()) {
		mediaPlayer.start();
		updatePausePlay();
		show(3000);
	    }
	} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
	    if (uniqueDown && mediaPlayer.isPlaying()) {
		mediaPlayer.pause();
		updatePausePlay();
		show(3000);
	    }
	} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
	    // don't show the controls for volume adjustment
	    dispatch = super.dispatchKeyEvent(event);
	} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
	    if (uniqueDown) {
		hide();
	    }
	} else {
	    show(3000);
	    dispatch = super.dispatchKeyEvent(event);
	}
	// Handled media keys return true without passing to children.
	return dispatch;
    }

    /**
     * Update the play/pause button image
     */
    public final void updatePausePlay() {
	// rootView is null until setAnchorView, so nothing is drawn before binding.
	if (rootView == null || pauseButton == null || mediaPlayer == null) {
	    return;
	}

	if (mediaPlayer.isPlaying()) {
	    pauseButton.setImageResource(R.drawable.media_controller_pause);
	} else {
	    pauseButton.setImageResource(R.drawable.media_controller_play);
	}
    }

    final void doPauseResume() {
	if (mediaPlayer == null) {
	    return;
	}

	if (mediaPlayer.isPlaying()) {
	    mediaPlayer.pause();
	} else {
	    mediaPlayer.start();
	}
	updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
	if (pauseButton != null) {
	    pauseButton.setEnabled(enabled);
	}
	if (fastForwardButton != null) {
	    fastForwardButton.setEnabled(enabled);
	}
	if (rewindButton != null) {
	    rewindButton.setEnabled(enabled);
	}
	if (nextButton != null) {
	    // Next and previous stay disabled whatever is requested.
	    nextButton.setEnabled(false);
	}
	if (prevButton != null) {
	    prevButton.setEnabled(false);
	}
	if (deleteButton != null) {
	    deleteButton.setEnabled(enabled);
	}
	if (shareButton != null) {
	    shareButton.setEnabled(enabled);
	}
	if (progressBar != null) {
	    progressBar.setEnabled(enabled);
	}
	// Runs after enabling so buttons the player cannot use are turned back off.
	updateEnabledStates();
	super.setEnabled(enabled);
    }
}
