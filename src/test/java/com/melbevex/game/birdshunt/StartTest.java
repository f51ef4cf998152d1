/*
 * Follows the opening screens through GameConfig.state. The state is 0 under the logo and 1 for
 * loading after 81 frames. It becomes 2 when the full bar is tapped at 0.9,0.9, and 3 after 81
 * more frames, which is also when the six effects are loaded.
 */
package com.melbevex.game.birdshunt;

import static com.melbevex.game.birdshunt.StartExample.frames;
import static com.melbevex.game.birdshunt.StartExample.launch;
import static com.melbevex.game.birdshunt.StartExample.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void bowGoesFromLogoThroughLoadingAndTitleToMenu() {
    Bow bow = launch();
    assertEquals(0, GameConfig.state);
    frames(bow, 81);
    assertEquals(1, GameConfig.state);
    frames(bow, 101);
    tap(bow, 0.9f, 0.9f);
    assertEquals(2, GameConfig.state);
    frames(bow, 80);
    assertEquals(2, GameConfig.state);
    // No sound has been loaded during the first 80 frames of state 2.
    assertTrue(GameConfig.soundIds.isEmpty());
    frames(bow, 1);
    assertEquals(3, GameConfig.state);
    // onSplashFinished has loaded the six effects
    assertEquals(6, GameConfig.soundIds.size());
  }

  @Test
  public void loadingIgnoresTapsBeforeItsBarIsFull() {
    Bow bow = launch();
    frames(bow, 81 + 100);
    // At 81 + 100 frames the bar is one frame short of full, so this tap leaves state 1.
    tap(bow, 0.9f, 0.9f);
    assertEquals(1, GameConfig.state);
    frames(bow, 1);
    // A frame later the bar is full, yet a tap at 0.5,0.5 still leaves state 1, unlike the tap at
    // 0.9,0.9 in the first test.
    tap(bow, 0.5f, 0.5f);
    assertEquals(1, GameConfig.state);
  }
}
