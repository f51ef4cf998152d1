/*
 * Keeps the state that every scene shares in static fields, and plays the sounds. Effects are
 * loaded once into a SoundPool built on first use and are keyed by resource id. Music runs in a
 * single looping MediaPlayer: playMusic replaces it and stopMusic releases it. soundEnabled is
 * checked at each play call, so turning it off blocks new effects and music but does not stop a
 * player already running.
 */
package com.melbevex.game.birdshunt;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Game-wide settings and state, shared by the scene and the activity, and the sounds. Effects
 * play through one SoundPool and the background music through a looping MediaPlayer; neither
 * plays while soundEnabled is off.
 */
public class GameConfig {

  // 0 logo, 1 loading, 2 title, 3 menu, 4 high score, 5 game, 6 pause, 7 help, 8 and 11 game
  // over, 9 about
  public static int state = 0;
  public static int previousState = 0;
  public static int screenWidth = 800;
  public static int screenHeight = 480;
  public static Random random = new Random();
  public static boolean soundEnabled = true;
  /**
   * Birds move by their speed times this factor. resetGame sets it back to 1, and 0 holds every
   * bird still.
   */
  public static float speedFactor = 1f;
  public static float slowSpeedFactor = 0.4f;
  // The app that the pulsing promo item opens in the market.
  public static String promoAppId = "com.melbevex.game.promo";

  static SoundPool soundPool = null;
  static Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
  static MediaPlayer music = null;

  // loads an effect once, so that later plays start at once
  static int loadSound(Context context, int resId) {
    // The pool is built on first use with room for six sounds at once. A resource already in
    // soundIds is not loaded again, so repeat calls just return its id.
    if (soundPool == null) {
      soundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_GAME).build()).build();
    }
    Integer id = soundIds.get(resId);
    if (id == null) {
      // SoundPool loads asynchronously, so a sound played right after its first load may be
      // silent.
      id = soundPool.load(context, resId, 1);
      soundIds.put(resId, id);
    }
    return id;
  }

  static void playSound(Context context, int resId) {
    // The check comes before loadSound, so with sound off nothing is loaded or played.
    if (!soundEnabled)
      return;
    int id = loadSound(context, resId);
    // Plays at full volume on both channels, priority 1, no loop, normal rate.
    soundPool.play(id, 1f, 1f, 1, 0, 1f);
  }

  /**
   * Each of these wrappers plays the resId it is given, so the sound heard depends on that id, not
   * on the method's name.
   */
  public static void playCrowSound(Context context, int resId) {
    playSound(context, resId);
  }

  public static void playAltCrowSound(Context context, int resId) {
    playSound(context, resId);
  }

  public static void playDuckSound(Context context, int resId) {
    playSound(context, resId);
  }

  public static void playChirpSound(Context context, int resId) {
    playSound(context, resId);
  }

  public static void playPowerUpSound(Context context, int resId) {
    playSound(context, resId);
  }

  public static void playShotSound(Context context, int resId) {
    playSound(context, resId);
  }

  // starts the looping background music from the beginning
  public static void playMusic(Context context, int resId) {
    // Stopping first means a second call never leaves an earlier player running. With sound off,
    // the call still silences the music.
    stopMusic();
    if (!soundEnabled)
      return;
    // MediaPlayer.create returns null when the resource cannot be prepared, so a player is started
    // only when one was made.
    music = MediaPlayer.create(context, resId);
    if (music != null) {
      music.setLooping(true);
      music.start();
    }
  }

  public static void stopMusic() {
    if (music != null) {
      music.stop();
      // release frees the player, and setting music to null marks that none is playing.
      music.release();
      music = null;
    }
  }
}
