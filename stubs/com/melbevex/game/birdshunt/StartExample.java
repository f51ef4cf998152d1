package com.melbevex.game.birdshunt;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start example: launches Bow under Robolectric, plays the GL thread's part with FakeGl at
 * 800x480, taps and shoots through Bow's view, and prints the states it reaches. The tests start
 * the game through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  static FakeGl fake;

  // launches Bow and creates its GL surface
  static Bow launch() {
    GameConfig.soundEnabled = true;
    GameConfig.speedFactor = 1f;
    GameConfig.soundPool = null;
    GameConfig.soundIds.clear();
    GameConfig.music = null;
    GameConfig.random.setSeed(1);
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    Bow bow = Robolectric.buildActivity(Bow.class).setup().get();
    fake = new FakeGl();
    bow.screen.onSurfaceCreated(fake.gl, null);
    bow.screen.onSurfaceChanged(fake.gl, 800, 480);
    return bow;
  }

  // draws n frames; fake.calls then holds the last one's calls
  static void frames(Bow bow, int n) {
    for (int i = 0; i < n; i++) {
      fake.calls.clear();
      bow.screen.onDrawFrame(fake.gl);
    }
  }

  // a touch at GL x,y, given to Bow's view as the screen would give it
  static void touch(Bow bow, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, (x / 2f + 0.5f) * 800f, (0.5f - y / 2f) * 480f, 0);
    bow.view.dispatchTouchEvent(event);
    event.recycle();
  }

  static void tap(Bow bow, float x, float y) {
    touch(bow, MotionEvent.ACTION_DOWN, x, y);
    touch(bow, MotionEvent.ACTION_UP, x, y);
  }

  // from the logo to the menu
  static Bow toMenu() {
    Bow bow = launch();
    frames(bow, 81);
    frames(bow, 101);
    tap(bow, 0.9f, 0.9f);
    frames(bow, 81);
    return bow;
  }

  static void print(Bow bow, String what) {
    System.out.println(what + ": state " + GameConfig.state + ", score " + bow.score + ", arrows " + bow.arrowCount
        + ", level " + bow.level + ", high score " + bow.highScore);
  }

  @Test
  public void run() {
    Bow bow = launch();
    print(bow, "launched");
    frames(bow, 81);
    print(bow, "logo done");
    frames(bow, 101);
    tap(bow, 0.9f, 0.9f);
    print(bow, "loading done");
    frames(bow, 81);
    print(bow, "title done");
    tap(bow, 0f, -0.5f);
    print(bow, "play");
    for (int shot = 0; shot < 200 && GameConfig.state == 5; shot++) {
      tap(bow, -0.9f + (shot % 3) * 0.05f, -0.85f);
      frames(bow, 60);
    }
    print(bow, "end");
  }
}
