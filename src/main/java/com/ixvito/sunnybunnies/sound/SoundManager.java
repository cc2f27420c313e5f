package com.ixvito.sunnybunnies.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.ixvito.sunnybunnies.GL2GameSurfaceRenderer;
import com.ixvito.sunnybunnies.GameActivity;
import com.ixvito.sunnybunnies.R;

/**
 * Sound manager class for managing the playing of sounds
 *
 */
public class SoundManager {
	private static final String TAG = "SoundManager";
	
	public static final int SOUND_GROUP_COMMON = 1;	// For common sounds
	public static final int SOUND_GROUP_OTHER = 2;	// For sounds that not fall into other groups
	public static final int SOUND_GROUP_PLAY = 3;	// For sounds in the PlayScreen
	
	/** Reference to the main renderer */
	private GL2GameSurfaceRenderer renderer;
	
	// Media player for playing background music
	private MediaPlayer mediaPlayer;
	
	private SoundPool soundPool;
	private int curBackgroundSoundID = -1;
	
	// Common sounds
	public int menuBackgroundID;
	
	// Sound effects
	public int ballThrowID;
	public int ballHitBoxID;
	public int ballHitPlatformID;
	public int boxHitBoxID;
	public int boxHitPlatformID;
	public int levelCompletedID;
	public int levelFailedID;
	
	public SoundManager(GL2GameSurfaceRenderer renderer) {
		this.renderer = renderer;
		// At most 5 effects play at once on the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);		
	}
	
	/**
	 * Play background sound with the given resource id if the sound is on
	 * @param resourceID
	 */
	public void loadAndPlayBackgroundSound(final int resourceID) {
		// Asking again for the track that is already current does nothing. Stopping resets the id
		// to -1, so any track can then be started again.
		if((renderer.dataSource.getIsSoundOn()) && (curBackgroundSoundID != resourceID)) {
			stopBackgroundSound();
			
			// The id is set here, not on the UI thread, so a repeat call made before the Runnable
			// runs is still skipped.
			curBackgroundSoundID = resourceID;
			
			((GameActivity)renderer.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// stopped, or already playing, before this turn came
					if(curBackgroundSoundID != resourceID || mediaPlayer != null) {
						return;
					}
					mediaPlayer = MediaPlayer.create(renderer.context, resourceID);
					
					if (mediaPlayer != null) {
						setMediaPlayerLiseners();
					}
				}
			});
		}
	}	
	
	/**
	 * Stop background sound if it's playing
	 */
	public void stopBackgroundSound() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			
			mediaPlayer = null;
		}
		// -1 means no track is current, and is also what the pending Runnable checks.
		curBackgroundSoundID = -1;
	}
	
	/**
	 * Load sounds with the given group
	 * @param soundGroup
	 */
	public void loadSounds(int soundGroup) {
		switch(soundGroup) {
		case SOUND_GROUP_COMMON:
			break;
		case SOUND_GROUP_OTHER:
			break;
		case SOUND_GROUP_PLAY:
			Log.d(TAG, "SOUND_GROUP_PLAY");
			
			// These IDs are what unloadSounds and playSound expect. Only SOUND_GROUP_PLAY loads
			// anything.
			ballThrowID = soundPool.load(renderer.context, R.raw.ball_throw_sound, 1);
			ballHitBoxID = soundPool.load(renderer.context, R.raw.ball_hit_box_sound, 1);
			ballHitPlatformID = soundPool.load(renderer.context, R.raw.ball_hit_platform_sound, 1);
			boxHitBoxID = soundPool.load(renderer.context, R.raw.box_hit_box_sound, 1);
			boxHitPlatformID = soundPool.load(renderer.context, R.raw.box_hit_platform_sound, 1);
			
			levelCompletedID = soundPool.load(renderer.context, R.raw.level_completed, 1);
			levelFailedID = soundPool.load(renderer.context, R.raw.level_lost, 1);
			
			break;
		}
	}
	
	/**
	 * Unload sounds with the given group
	 * @param soundGroup
	 */
	public void unloadSounds(int soundGroup) {
		switch(soundGroup) {
		case SOUND_GROUP_COMMON:
			break;
		case SOUND_GROUP_OTHER:
			break;
		case SOUND_GROUP_PLAY:
			// This assumes loadSounds(SOUND_GROUP_PLAY) has already filled these IDs.
			soundPool.unload(ballThrowID);
			soundPool.unload(ballHitBoxID);
			soundPool.unload(ballHitPlatformID);
			soundPool.unload(boxHitBoxID);
			soundPool.unload(boxHitPlatformID);
			soundPool.unload(levelCompletedID);
			soundPool.unload(levelFailedID);
			break;
		}
	}
	
	/**
	 * Play sound with the given sound id and the given loop flag if the sound is on
	 * 
	 * @param soundID
	 * @param isLoop
	 * @param volume
	 */
	public void playSound(int soundID, boolean isLoop, float volume) {
		// Volume is capped at 1.0 only at the top. Lower values go to SoundPool as given.
		if(volume > 1.0f) volume = 1.0f;
		
		if(renderer.dataSource.getIsSoundOn()) {
			if(isLoop) {
				// A loop count of -1 repeats until stopped, and 0 plays once. Priority is 0 and
				// rate is 1, which is normal speed.
				soundPool.play(soundID, volume, volume, 0, -1, 1);
			} else {
				soundPool.play(soundID, volume, volume, 0, 0, 1);
			}			
		}	
	}
	
	/**
	 * Set listenr for media player. Use in loadAndPlayBackgroundSound method
	 */
	private void setMediaPlayerLiseners() {
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The track loops until stopBackgroundSound releases the player.
				mp.setLooping(true);
				mp.start();		
			}
		});
	}
}
