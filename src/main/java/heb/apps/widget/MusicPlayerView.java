/*
 * A compound view that plays one raw audio resource through a MediaPlayer and shows a play/pause
 * button, a close button, a seek bar and an "elapsed / total" time label. load() must run before
 * start, pause, seekTo, stop or isPlaying, because each of them calls into mp. load() also sets
 * the seek bar's max to the track length in milliseconds, so the bar's progress and the player's
 * position use the same unit. While playing, the handler reruns updateSongTime every second to
 * move the bar and refresh the label, and pause, stop and detaching remove it. playMode decides
 * which drawable the button shows and what a click on it does.
 */
package heb.apps.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import heb.apps.support.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MusicPlayerView extends RelativeLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	
	private RelativeLayout rl_main;
	private ImageView iv_playPause;
	private ImageView iv_close;
	private SeekBar sb_music;
	private TextView tv_musicTime;
	
	private MediaPlayer mp;
	private PlayMode playMode;
	private Handler handler;
	private Drawable playDrawable,pauseDrawable;
	private String finalTimeFormat;
	/**
	 * PAUSE means the button shows the play image and a click starts playback; PLAY is the
	 * reverse.
	 */
	private enum PlayMode {PLAY,PAUSE}
	private static final int UPDATE_TIME_MILLIS = 1000;
	
	/**
	 * this viewer can take these attributes within its element:
	 * music_background_res 		- the background drawable res.
	 * pause_button_res 			- the pause button image res. if it isn't given, a default is used.
	 * play_button_res 				- the play button image res. if it isn't given, a default is used.
	 * close_button_res				- the close button image res.
	 * music_time_text_color 		- the text view's text color.
	 * */

	
	public MusicPlayerView(Context context) {
		super(context);
		this.mp = null;
		init(context, null);
	}
	
	public MusicPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mp = null;
		init(context, attrs);
	}


	/** you can call this method to initialize your component. */
	protected void init(Context context, AttributeSet attrs){
		// inflate attaches the music_player layout to this view, so the findViewById calls below
		// search inside it, and each of these ids must exist in that layout.
		inflate(context, R.layout.music_player, this);
		rl_main = (RelativeLayout) findViewById(R.id.relativeLayout_main);
		iv_playPause = (ImageView) findViewById(R.id.imageView_playPause);
		iv_close = (ImageView) findViewById(R.id.imageView_close);
		sb_music = (SeekBar) findViewById(R.id.seekBar_music);
		tv_musicTime = (TextView) findViewById(R.id.textView_musicTime);
		
		// setEnabled is overridden to reach the child views, so it has to come after the lookups
		// above; the controls stay disabled until load() gives them a track.
		setEnabled(false);
		playMode = PlayMode.PAUSE;
		handler = new Handler();
		
		if(attrs != null){
			Resources res = context.getResources();
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicPlayerView);
			Drawable musicBackgroundDrawable = ta.getDrawable(R.styleable.MusicPlayerView_music_background_res);
			if(musicBackgroundDrawable != null){
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					rl_main.setBackgroundDrawable(musicBackgroundDrawable);
				else
					rl_main.setBackground(musicBackgroundDrawable);
			}
			// A missing play or pause attribute falls back to the library's default image, so both
			// drawables are set on either branch.
			playDrawable = ta.getDrawable(R.styleable.MusicPlayerView_play_button_res);
			if(playDrawable == null)
				playDrawable = res.getDrawable(R.drawable.ic_action_playback_play_selection);
			pauseDrawable = ta.getDrawable(R.styleable.MusicPlayerView_pause_button_res);
			if(pauseDrawable == null)
				pauseDrawable = res.getDrawable(R.drawable.ic_action_playback_pause_selection);
			Drawable closeDrawable = ta.getDrawable(R.styleable.MusicPlayerView_close_button_res);
			if(closeDrawable != null)
				iv_close.setImageDrawable(closeDrawable);
			
			// The color is read as a string, so it must be in a form Color.parseColor accepts,
			// such as "#RRGGBB"; any other text throws an IllegalArgumentException.
			String tvMusicTimeColor = ta.getString(R.styleable.MusicPlayerView_music_time_text_color);
			if(tvMusicTimeColor != null){
				int textColor = Color.parseColor(tvMusicTimeColor);
				setMusicTimeTextColor(textColor);
			}

			
			// The TypedArray is shared and must be recycled once all attributes have been read.
			ta.recycle();
		}
		else{
			// A view made in code has no attributes: the default play and pause images.
			playDrawable = context.getResources().getDrawable(R.drawable.ic_action_playback_play_selection);
			pauseDrawable = context.getResources().getDrawable(R.drawable.ic_action_playback_pause_selection);
		}
		
		// playMode is PAUSE at this point, so the button starts out showing the play image.
		invalidatePlayPauseButtonDrawable();
		
		iv_playPause.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		sb_music.setOnSeekBarChangeListener(this);
	}
	
	public void start(){
		playMode = PlayMode.PLAY;
		invalidatePlayPauseButtonDrawable();
		mp.start();
		// Starts the tick loop; updateSongTime then reposts itself every UPDATE_TIME_MILLIS until
		// removeCallbacks runs.
		handler.postAtTime(updateSongTime, UPDATE_TIME_MILLIS);
	}
	
	public void pause(){
		playMode = PlayMode.PAUSE;
		handler.removeCallbacks(updateSongTime);
		invalidatePlayPauseButtonDrawable();
		mp.pause();
	}
	
	/**
	 * millis serves both as the bar's progress and as the player position, which works because
	 * load() set the bar's max to the duration in milliseconds.
	 */
	public void seekTo(int millis){
		sb_music.setProgress(millis);
		mp.seekTo(millis);
		updateTimeText();
	}
	
	public void stop(){
		// The tick is removed first so updateSongTime no longer reads the player; then the bar is
		// reset, the label cleared and the controls stay disabled until load() runs again.
		handler.removeCallbacks(updateSongTime);
		mp.stop();
		iv_playPause.setImageDrawable(playDrawable);
		sb_music.setProgress(0);
		tv_musicTime.setText("");
		setEnabled(false);
	}
	
	/**
	 * Releases the player when the view is removed; a later load() makes a new one.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// stop() runs first, so the tick is gone before mp is released and nulled.
		if(mp != null){
			stop();
			mp.release();
			mp = null;
		}
		super.onDetachedFromWindow();
	}
	
	public boolean isPlaying(){
		return mp.isPlaying();
	}
	
	public void load(int resId){
		// Any current player is stopped and released before mp is replaced.
		if(mp != null){
			stop();
			mp.release();
		}
		// MediaPlayer.create returns a player that is already prepared, so getDuration can be read
		// right away.
		mp = MediaPlayer.create(getContext(), resId);
		playMode = PlayMode.PAUSE;
		// Example: a 125000 ms track gives the bar a max of 125000 and a total text of "2:5".
		int finalTime = mp.getDuration();
		finalTimeFormat = formatTime(finalTime);
		sb_music.setMax(finalTime);
		updateTimeText();
		// At the end of the track pause() drops the tick and turns the button back to play, so the
		// next click starts playback again.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pause();
			}
		});
		setEnabled(true);
	}
	
	private Runnable updateSongTime = new Runnable() {
		// Each run refreshes the label, moves the bar to the player position unless the user is
		// holding it, and reposts itself; it keeps going until pause, stop or detaching removes
		// it.
		public void run() {
			updateTimeText();
			// Skipping the update while pressed keeps the tick from pulling the thumb away from
			// the user's drag.
			if(!sb_music.isPressed()){
				int currentTime = mp.getCurrentPosition();
				sb_music.setProgress(currentTime);
			}
			handler.postDelayed(this, UPDATE_TIME_MILLIS);
		}
	};
	
	private void updateTimeText(){
		// Example: at 65000 ms of a 125000 ms track the label reads "1:5 / 2:5".
		String currentTimeFormat = formatTime(mp.getCurrentPosition());
		String timeFormat = currentTimeFormat + " / " + finalTimeFormat;
		tv_musicTime.setText(timeFormat);
	}
	
	private String formatTime(int time){
		// Minutes are the whole minutes in time, and seconds are the total seconds minus those
		// minutes: 125000 ms gives 2 and 125 - 120 = 5, printed as "2:5" because %d does not pad.
		return String.format(Locale.getDefault(),"%d:%d",
				TimeUnit.MILLISECONDS.toMinutes(time),
				TimeUnit.MILLISECONDS.toSeconds(time) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Views are matched by id, so the two image views must carry different ids in the layout.
		if(vId == iv_playPause.getId()){
			if(playMode == PlayMode.PAUSE)
				start();
			else if(playMode == PlayMode.PLAY)
				pause();
		}else if(vId == iv_close.getId())
			stop();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek happens only when the drag ends, so the player jumps once instead of on every
		// progress change.
		seekTo(sb_music.getProgress());
	}
	
	private void invalidatePlayPauseButtonDrawable(){
		if(playMode == PlayMode.PAUSE)
			iv_playPause.setImageDrawable(playDrawable);
		else if(playMode == PlayMode.PLAY)
			iv_playPause.setImageDrawable(pauseDrawable);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Each child gets the flag itself, because disabling a ViewGroup alone does not disable
		// its children.
		rl_main.setEnabled(enabled);
		iv_playPause.setEnabled(enabled);
		iv_close.setEnabled(enabled);
		sb_music.setEnabled(enabled);
		tv_musicTime.setEnabled(enabled);
		super.setEnabled(enabled);
	}	
	
	public void setMusicTimeTextColor(int textColor){
		tv_musicTime.setTextColor(textColor);
	}
	
	public void setMusicBackgroundResource(int resid){
		rl_main.setBackgroundResource(resid);
	}
	
	public void setPlayButtonResource(int resid){
		Resources res = getContext().getResources();
		playDrawable = res.getDrawable(resid);
		// Swapping a drawable redraws the button at once, with whichever image matches the current
		// playMode.
		invalidatePlayPauseButtonDrawable();
	}
	
	public void setPauseButtonResource(int resid){
		Resources res = getContext().getResources();
		pauseDrawable = res.getDrawable(resid);
		invalidatePlayPauseButtonDrawable();
	}
	
	public void setCloseButtonResource(int resid){
		iv_close.setImageResource(resid);
	}

}
