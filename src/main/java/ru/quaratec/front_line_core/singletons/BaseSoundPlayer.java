/*
 * Holds one shared audio player for the game. It loads every sound effect and music track from the
 * "mfx/" asset folder and plays each one panned left or right according to an x coordinate.
 * initSounds must run first: it stores the managers, reads the camera width and sets prepared only
 * when every asset has loaded, and until then every method that plays, pauses, stops or pans does
 * nothing. Short effects are Sound objects restarted on each call, while looping or long sounds
 * are Music objects rewound through their MediaPlayer. Two flags gate effects and music
 * separately, and turning one off stops what it covers.
 */
package ru.quaratec.front_line_core.singletons;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.music.exception.MusicReleasedException;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.util.math.MathUtils;

import ru.quaratec.front_line_core.canons.CanonType;

public class BaseSoundPlayer {
	
	
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static BaseSoundPlayer instance = new BaseSoundPlayer();
	
	private BaseSoundPlayer(){
	
	}
	
	public static BaseSoundPlayer getInstance(){
		return instance;
	}
	
	///////////////////LOADING
	
	private Context context;
	private SoundManager soundManager;
	private MusicManager musicManager;
	
	
	/**
	 * Size of the round-robin pool of move channels, so up to six tanks can have their own looping
	 * move sound at once.
	 */
	private static final int MAX_MOVE_SOUNDS = 6;
	private static final int MAX_DUMMY_SOUNDS = 6;
	/**
	 * One channel for the left half of the screen and one for the right, chosen in playTankEngine
	 * and playFlame.
	 */
	private static final int MAX_ENGINE_SOUNDS = 2;
	/**
	 * Tracks are loaded as back0.mp3 to back5.mp3; slot 0 doubles as the title track and is also
	 * in the random battle pool.
	 */
	private static final int MAX_BACKGROUND_MUSIC = 6;
	private static final int TITLE_BACKGROUND_MUSIC_POSITION = 0;
	/**
	 * Next pool slot that getCurrentMoveSoundPosition hands out, always kept in
	 * 0..MAX_MOVE_SOUNDS-1.
	 */
	private int currentMoveSoundPosition = 0;
	
	/**
	 * True only after every asset below has loaded without an IOException.
	 */
	private boolean prepared = false;
	private boolean soundEnabled = true;
	private boolean musicEnabled = true;
	
	private Sound explosionSound;
	private Sound tankDeathSound;
	private Sound tankSteamBlastSound;
	private Sound shopCashSound;
	private Sound shootSound;
	private Sound shootLaserSound;
	private Sound shootElectroSound;
	private Sound shootTeleportSound;
	private Sound shootRocketUpSound;
	private Sound shootMissileSound;
	private Music[] tankMoveSound = new Music[MAX_MOVE_SOUNDS];
	private Sound[] tankStartMoveSound = new Sound[MAX_MOVE_SOUNDS];
	private Music tankTowerRotateSound;
	private Sound pickBonusSound;
	private Sound blackHole;
	private Sound airplaneSound;
	private Music victorySound;
	
	private Sound[] dummySound = new Sound[MAX_DUMMY_SOUNDS];
	private Music[] tankEngineSound = new Music[MAX_ENGINE_SOUNDS];
	private Music[] flameSound = new Music[MAX_ENGINE_SOUNDS];
	private Music[] backgroundMusic = new Music[MAX_BACKGROUND_MUSIC];
	
	private Sound clickSound;
	
	private Sound bonusFallSound;
	private Sound bonusBoxDropSound;
	
	private static final float MAX_VOLUME = 1.0f;
	/**
	 * Flat volume applied to a battle track after it starts, replacing the centred pan volume.
	 */
	private static final float MAX_BACKGROUND_VOLUME = 0.4f;
	
	/**
	 * Default width used by the overloads that take no width argument; initialised from the camera
	 * width and replaceable through setScreenWidth.
	 */
	private float screenWidth;

	/**
	 * Loads all sounds and music from the "mfx/" assets folder.
	 */
	public void initSounds(SoundManager pSoundManager, MusicManager pMusicManager, Context pContext){
		context = pContext;
		soundManager = pSoundManager;
		musicManager = pMusicManager;
		// SceneManager must already know the camera width when this runs.
		screenWidth = SceneManager.getInstance().getCameraWidth();
		
		// The factories keep this base path statically, so every asset name below is relative to
		// mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
	    try{
	    	explosionSound = SoundFactory.createSoundFromAsset(soundManager, context, "explosion.mp3");    	
	    	tankDeathSound = SoundFactory.createSoundFromAsset(soundManager, context, "tank_death.mp3");   
	    	tankSteamBlastSound = SoundFactory.createSoundFromAsset(soundManager, context, "tank_steam.mp3"); 
	    	shootSound = SoundFactory.createSoundFromAsset(soundManager, context, "tank_shoot.mp3");
	    	shootLaserSound = SoundFactory.createSoundFromAsset(soundManager, context, "shoot_laser.mp3");
	    	shootElectroSound = SoundFactory.createSoundFromAsset(soundManager, context, "shoot_electro.mp3");
	    	shootTeleportSound = SoundFactory.createSoundFromAsset(soundManager, context, "shoot_teleport.mp3");
	    	shootRocketUpSound = SoundFactory.createSoundFromAsset(soundManager, context, "rocket_up.mp3");
	    	shootMissileSound = SoundFactory.createSoundFromAsset(soundManager, context, "shoot_missile.mp3");
	    	bonusFallSound = SoundFactory.createSoundFromAsset(soundManager, context, "fall.mp3");
	    	bonusBoxDropSound = SoundFactory.createSoundFromAsset(soundManager, context, "box_drop.mp3");
	    	clickSound = SoundFactory.createSoundFromAsset(soundManager, context, "click.mp3");
	    	shopCashSound = SoundFactory.createSoundFromAsset(soundManager, context, "cash.mp3");
	    	
	    	tankTowerRotateSound = MusicFactory.createMusicFromAsset(musicManager, context, "tower_rotate.mp3");
	    	tankTowerRotateSound.setLooping(true);
	    	pickBonusSound = SoundFactory.createSoundFromAsset(soundManager, context, "pick_bonus.mp3");
	    	blackHole = SoundFactory.createSoundFromAsset(soundManager, context, "black_hole.mp3");
	    	airplaneSound = SoundFactory.createSoundFromAsset(soundManager, context, "airplane.mp3");
	    	victorySound = MusicFactory.createMusicFromAsset(musicManager, context, "victory.mp3");
	    	victorySound.setLooping(false);
	    	
	    	// The loop starts at -1 and pre-increments, so i runs 0..5; each slot gets its own
	    	// Music and Sound instance of the same file so several tanks can sound at the same
	    	// time.
	    	for (int i = -1; ++i < MAX_MOVE_SOUNDS;) {
	    		tankMoveSound[i] = MusicFactory.createMusicFromAsset(musicManager, context, "tank_move.mp3");
	    		tankMoveSound[i].setLooping(true);
	    		
	    		tankStartMoveSound[i] = SoundFactory.createSoundFromAsset(soundManager, context, "tank_start.mp3");
			}
	    	
	    	for (int i = -1; ++i < MAX_ENGINE_SOUNDS;) {
	    		tankEngineSound[i] = MusicFactory.createMusicFromAsset(musicManager, context, "tank_engine.mp3");
	    		tankEngineSound[i].setLooping(true);
	    		
	    		flameSound[i] = MusicFactory.createMusicFromAsset(musicManager, context, "flame.mp3");
			}
	    	
	    	for (int i = -1; ++i < MAX_DUMMY_SOUNDS;) {
	    		// Builds the names dummy0.mp3 through dummy5.mp3.
	    		dummySound[i] = SoundFactory.createSoundFromAsset(soundManager, context, "dummy" + Integer.toString(i) + ".mp3");
			}
	    	
	    	for (int i = -1; ++i < MAX_BACKGROUND_MUSIC;) {
	    		
	    		backgroundMusic[i] = MusicFactory.createMusicFromAsset(musicManager, context, "back" + Integer.toString(i) + ".mp3");
	    		backgroundMusic[i].setLooping(true);
			}
	    	
	    	// Reached only when no load threw; a failure partway leaves some fields loaded but
	    	// prepared false, so nothing will play.
	    	prepared = true;
	    } catch(final IOException e){
	    	// loading failed: the player stays unprepared and plays nothing
	    }
	}
	
	/**
	 * sets new sound settings
	 * @param pEnabled
	 */
	public void setSoundEnabled(boolean pEnabled) {
		soundEnabled = pEnabled;
		// Disabling stops effects that are already running; enabling restarts nothing.
		if (!soundEnabled) {
			stopAllSounds();
		}
	}
	
	/**
	 * sets new music settings
	 * @param pEnabled
	 */
	public void setMusicEnabled(boolean pEnabled) {
		musicEnabled = pEnabled;
		// Disabling stops only the backgroundMusic tracks; the victory track is handled by
		// stopVictoryMusic.
		if (!musicEnabled) {
			stopBackgroundMusic();
		}
	}
	
	public void setScreenWidth(float pWidth) {
		screenWidth = pWidth;
	}

//////////////////////////////////////////STUFF
	
	private void setSoundPosition(final Sound pSound, float pX, float pScreenWidth) {
		if (prepared) {
			// Linear pan: with pX 200 and width 800, left is 0.75 and right 0.25; pX should lie in
			// 0..pScreenWidth for both volumes to stay within 0..1.
			final float leftPercent = 1 - pX / pScreenWidth;
			final float rightPercent = pX / pScreenWidth; // 0 - 0 ; 1 - screen width
			final float pLeftVolume = MAX_VOLUME * leftPercent;
			final float pRightVolume = MAX_VOLUME * rightPercent;
			
			pSound.setVolume(pLeftVolume, pRightVolume);
			
		}
	}
	
	/**
	 * Same pan formula as setSoundPosition, applied to a Music object.
	 */
	private void setMusicPosition(final Music pSound, float pX, float pScreenWidth) {
		if (prepared) {
			final float leftPercent = 1 - pX / pScreenWidth;
			final float rightPercent = pX / pScreenWidth; // 0 - 0 ; 1 - screen width
			final float pLeftVolume = MAX_VOLUME * leftPercent;
			final float pRightVolume = MAX_VOLUME * rightPercent;
			
			pSound.setVolume(pLeftVolume, pRightVolume);
			
		}
	}
	
	private void playSound(final Sound pSound, float pX, float pScreenWidth) {
		if (prepared && soundEnabled && pSound != null) {
			// Stopping first makes a repeated effect restart from the beginning instead of
			// layering a second copy.
			pSound.stop();
			setSoundPosition(pSound, pX, pScreenWidth);
			pSound.play();
		}
	}
	
	/**
	 * Long effects follow the sound flag, not the music flag.
	 */
	private void playLongSound(final Music pMusic, float pX, float pScreenWidth) {
		if (prepared && soundEnabled) {
			playMusic(pMusic, pX, pScreenWidth);
		}
	}
	
	/**
	 * Background tracks follow the music flag.
	 */
	private void playBackgroundMusic(final Music pMusic, float pX, float pScreenWidth) {
		if (prepared && musicEnabled) {
			playMusic(pMusic, pX, pScreenWidth);
		}
	}
	
	private void playMusic(final Music pMusic, float pX, float pScreenWidth) {
		if (prepared && pMusic != null && !pMusic.isReleased()) {
			// After stop the Android MediaPlayer needs prepare() before it can start again, which
			// is why prepare runs below; a failure there is only printed and playback is still
			// attempted.
			pMusic.stop();
			setMusicPosition(pMusic, pX, pScreenWidth);
			if (!pMusic.isPlaying()) {
				try {
					pMusic.getMediaPlayer().prepare();
				} catch (MusicReleasedException e) {
		
					e.printStackTrace();
				} catch (IllegalStateException e) {
		
					e.printStackTrace();
				} catch (IOException e) {
		
					e.printStackTrace();
				}
				// Rewinds so the track always starts from the beginning.
				pMusic.seekTo(0);
				pMusic.play();
			}
		}
	}
	
	/**
	 * Pausing keeps the position, but the next playMusic rewinds anyway; this relies on prepared
	 * meaning every Music field has loaded, since pMusic is not checked for null.
	 */
	private void pauseMusic(final Music pMusic) {
		if (prepared && !pMusic.isReleased() && pMusic.isPlaying()) {
			pMusic.pause();
		}
	}
	
	//////////////////////////////////////SOUNDS
	
	public void playExplosion(float x, float screenW) {
		playSound(explosionSound, x, screenW);
	}
	
	public void playExplosion(float x) {
		playExplosion(x, screenWidth);
	}
	
	public void playTankDeath(float x, float screenW) {
		playSound(tankDeathSound, x, screenW);
	}
	
	public void playTankDeath(float x) {
		playTankDeath(x, screenWidth);
	}
	
	
	/**
	 * Plays the one-shot start sound and the looping move sound on the same pool slot and returns
	 * that slot, which the caller passes back to setTankMovePosition and stopTankMove.
	 */
	public int playTankMove(float x, float screenW) {
		final int pPosition = getCurrentMoveSoundPosition();
		playSound(tankStartMoveSound[pPosition], x, screenW);
		playLongSound(tankMoveSound[pPosition], x, screenW);
		return pPosition;
	}
	
	public int playTankMove(float x) {
		return playTankMove(x, screenWidth);
	}
	
	public void playTowerRotate(float x, float screenW) {
		playLongSound(tankTowerRotateSound, x, screenW);
	}
	
	public void playTowerRotate(float x) {
		playTowerRotate(x, screenWidth);
	}
	
	
	
	
	/**
	 * soundId must be a slot returned by playTankMove, in the range 0..5.
	 */
	public void setTankMovePosition(int soundId, float x, float screenW) {
		setMusicPosition(tankMoveSound[soundId], x, screenW);
	}
	
	public void setTankMovePosition(int soundId, float x) {
		setTankMovePosition(soundId, x, screenWidth);
	}
	
	
	
	
	/**
	 * Plays a steam blast at x, then pauses that slot's looping move sound.
	 */
	public void stopTankMove(int soundId, float x) {
		playTankSteam(x);
		pauseMusic(tankMoveSound[soundId]);
	}
	
	
	public void stopTowerRotate() {
		pauseMusic(tankTowerRotateSound);
	}
	
	/**
	 * Returns 0, 1, ..., 5 and then wraps to 0, so a seventh move started while six are still
	 * running restarts slot 0; when not prepared it returns 0 without advancing.
	 */
	private int getCurrentMoveSoundPosition() {
		if (!prepared) return 0;
		final int pPosition = currentMoveSoundPosition;
		currentMoveSoundPosition++;
		if (currentMoveSoundPosition > MAX_MOVE_SOUNDS - 1)
			currentMoveSoundPosition = 0;
		return pPosition;
	}
	
	/**
	 * The screenWidth parameter shadows the field; cannon types with no case here play nothing.
	 */
	public void playShoot(float pX, float screenWidth, CanonType pCanon) {
		switch (pCanon) {
		case SIMPLE:
		case HEAVY:
			playSound(shootSound, pX, screenWidth);
			break;
		case ENERGY:
		case ELECTIC_CHAIN:
			playSound(shootElectroSound, pX, screenWidth);
			break;
		case KATYUSHA:
		case ROCKET:
		case DOUBLE_ROCKET:
			playSound(shootRocketUpSound, pX, screenWidth);
			break;
		case LASER:
			playSound(shootLaserSound, pX, screenWidth);
			break;
		case TELEPORT:
			playSound(shootTeleportSound, pX, screenWidth);
			break;
		default:
			break;
		}


	}	
	
	public void playShoot(float pX, CanonType pCanon) {
		playShoot(pX, screenWidth, pCanon);
	}
	
	public void playBlackHoleSound(float pX) {
		playSound(blackHole, pX, screenWidth);
	}
	
	
	public void playMissileSound(float pX) {
		playSound(shootMissileSound, pX, screenWidth);
	}
	
	/**
	 * Re-pans the missile sound while it flies without restarting it.
	 */
	public void setMissileSoundPosition(float pX) {
		setSoundPosition(shootMissileSound, pX, screenWidth);
	}
	
	
	public void stopMissuleSound() {
		stopSound(shootMissileSound);
	}
	
	
	public void playAirplane(float pX, float screenWidth) {
		playSound(airplaneSound, pX, screenWidth);		
	}
	
	public void playAirplane(float pX) {
		playAirplane(pX, screenWidth);
	}
	
	public void setAirplanePosition(float pX) {
		setSoundPosition(airplaneSound, pX, screenWidth);
	}
	
	public void playPickBonus(float pX, float screenWidth) {
		playSound(pickBonusSound, pX, screenWidth);
	}
	
	
	public void playPickBonus(float pX) {
		playPickBonus(pX, screenWidth);

	}
	
	public void playTankSteam(float x, float screenW) {
		playSound(tankSteamBlastSound, x, screenW);
	}
	
	public void playTankSteam(float x) {
		playTankSteam(x, screenWidth);
	}
	
	
	/**
	 * Picks the channel by screen half: with width 800, x 399 uses channel 0 and x 400 uses
	 * channel 1.
	 */
	public void playTankEngine(float pX, float screenWidth) {
		if (pX < screenWidth / 2.0f) {
			playLongSound(tankEngineSound[0], pX, screenWidth);
		} else {
			playLongSound(tankEngineSound[1], pX, screenWidth);
		}

	}	
	
	
	public void playTankEngine(float pX) {
		playTankEngine(pX, screenWidth);
	}
	
	public void playFlame(float pX, float screenWidth) {
		if (pX < screenWidth / 2.0f) {
			playLongSound(flameSound[0], pX, screenWidth);
		} else {
			playLongSound(flameSound[1], pX, screenWidth);
		}

	}	
	
	public void playFlame(float pX) {
		playFlame(pX, screenWidth);
	}
	
	/**
	 * A centred x gives 0.5 on each side.
	 */
	public void playClick() {
		playSound(clickSound, screenWidth / 2.0f, screenWidth);
	}
	
	public void playShopCash() {
		playSound(shopCashSound, screenWidth / 2.0f, screenWidth);
	}
	
	
	///////////////////MUSIC////////////////////////////////////////////
	
	/**
	 * Плейер музыки подложки битвы
	 */
	public void playBattleBackground() {
		// Stopping first keeps only one background track playing.
		if (prepared) {
			stopBackgroundMusic();
			// Index range is inclusive, 0..5 for six tracks.
			final int i = MathUtils.random(0, backgroundMusic.length - 1);
			playBackgroundMusic(backgroundMusic[i], screenWidth / 2.0f, screenWidth);
			// Runs even when music is disabled, only changing the volume of a silent track.
			backgroundMusic[i].setVolume(MAX_BACKGROUND_VOLUME);
		}
	}
	
	public void playDummySound() {
		final int pSoundIndex = MathUtils.random(0, dummySound.length - 1);
		// Random pan anywhere across the screen.
		final float pX = MathUtils.random(0.0f, screenWidth); 
		playSound(dummySound[pSoundIndex], pX, screenWidth);
	}
	
	/**
	 * Останавливаем фоновую музыку
	 */
	public void stopBackgroundMusic () {
		if (prepared) {
			for (int i = -1; ++i < backgroundMusic.length;) {
				// Released or idle tracks are skipped.
				if (!backgroundMusic[i].isReleased() && backgroundMusic[i].isPlaying()) {
					backgroundMusic[i].stop();
				}
	        }
		}
	}
	
	
	/**
	 * Play title music at position 0
	 */
	public void playTitleMusic() {
		// Unlike playBattleBackground, this does not stop other tracks first.
		playBackgroundMusic(backgroundMusic[TITLE_BACKGROUND_MUSIC_POSITION], screenWidth / 2.0f, screenWidth);
	}
	
	public void playVictoryMusic() {
		// Gated by the music flag but not covered by stopBackgroundMusic.
		playBackgroundMusic(victorySound, screenWidth / 2.0f, screenWidth);
	}
	
	public void stopVictoryMusic() {
		if (prepared && victorySound.isPlaying()) {
			victorySound.stop();
		}
	}
	
	public void playBonusFall() {
		playSound(bonusFallSound, screenWidth / 2.0f, screenWidth);
	}
	
	public void playBonusBoxDrop(float pX) {
		playSound(bonusBoxDropSound, pX, screenWidth);
	}
	
	private void stopSound(Sound pSound) {
		if (prepared && pSound != null && !pSound.isReleased() ) {
			pSound.stop();
		}
	}
	
	/**
	 * Stops the explosion, cannon, death and tank-start effects and pauses every looping Music
	 * except the background and victory tracks; other short effects are left to finish.
	 */
	public void stopAllSounds() {
		if (prepared) {
			stopSound(explosionSound);
			stopSound(shootSound);
			stopSound(tankDeathSound);
			pauseMusic(tankTowerRotateSound);
			for (int i = -1; ++i < flameSound.length;) {
				pauseMusic(flameSound[i]);
			}
			for (int i = -1; ++i < tankEngineSound.length;) {
				pauseMusic(tankEngineSound[i]);
			}
			for (int i = -1; ++i < tankMoveSound.length;) {
				pauseMusic(tankMoveSound[i]);
			}
			for (int i = -1; ++i < tankStartMoveSound.length;) {
				stopSound(tankStartMoveSound[i]);
			}
		}
	}

}
