/*
 * Starts games from the menu's play button and checks the rules the scene applies to the game
 * objects: aiming and shooting, falling birds, hits, free shots, levels and the end of a game.
 * Setting GameConfig.speedFactor to 0 freezes the birds, so a bird placed above the shooter stays
 * put for a shot straight up.
 */
package com.melbevex.game.birdshunt;

import static com.melbevex.game.birdshunt.StartExample.fake;
import static com.melbevex.game.birdshunt.StartExample.frames;
import static com.melbevex.game.birdshunt.StartExample.tap;
import static com.melbevex.game.birdshunt.StartExample.toMenu;
import static com.melbevex.game.birdshunt.StartExample.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

  static Bow play() {
    Bow bow = toMenu();
    tap(bow, 0f, -0.5f);
    return bow;
  }

  static void untilAtRest(Bow bow) {
    // Runs single frames, at most 200, until the main arrow has stopped flying and lost its speed.
    for (int i = 0; i < 200 && (bow.arrow.flying || bow.arrow.speedX != 0f); i++)
      frames(bow, 1);
  }

  // with every bird held still, shoots straight up at bird 0 (a crow) above the shooter, or
  // away from it, until the arrow is at rest
  static void shootBird(Bow bow, boolean hit) {
    // A tap 0.4 below the shooter aims straight down, so the shot flies straight up. Tapping 0.25
    // to its right instead tilts the shot to the left, past the bird.
    GameConfig.speedFactor = 0f;
    bow.birds[0].spawn(bow.shooter.x, 0.3f, 0f, 0f, 0.5f, 0);
    tap(bow, bow.shooter.x + (hit ? 0f : 0.25f), bow.shooter.y - 0.4f);
    untilAtRest(bow);
  }

  /**
   * A new game is state 5: level 1, score 0, a full quiver, and every bird below -1.2 waiting to
   * spawn. The first frame draws the score label and the counters.
   */
  @Test
  public void playStartsLevelOneWithAFullQuiver() {
    Bow bow = play();
    assertEquals(5, GameConfig.state);
    assertEquals(0, bow.score);
    assertEquals(1, bow.level);
    assertEquals(Bow.ARROWS, bow.arrowCount);
    assertEquals(bow.shooter.x, bow.arrow.x, 0f);
    assertFalse(bow.arrow.flying);
    for (int i = 0; i < bow.birds.length; i++) {
      assertTrue(bow.birds[i].y < -1.2f);
      assertEquals(10f, bow.scorePopups[i].x, 0f);
    }
    frames(bow, 1);
    assertTrue(fake.calls.contains("glBindTexture " + bow.scoreLabelSprite.texture));
    // 20 arrows and a target of 250
    assertTrue(fake.calls.contains("glBindTexture " + bow.digitSprites[2].texture));
    assertTrue(fake.calls.contains("glBindTexture " + bow.digitSprites[5].texture));
  }

  /**
   * The drag ends 0.2 left of and 0.3 below the shooter at -0.7,-0.55, which gives angle
   * atan2(-0.3, -0.2) and power 7. The release launches away from the drag at 7 × 0.0095 = 0.0665
   * along the unit direction, so speedX = 0.2 / 0.3606 × 0.0665 ≈ 0.0369.
   */
  @Test
  public void aDragAimsAndItsReleaseShootsAway() {
    Bow bow = play();
    touch(bow, MotionEvent.ACTION_DOWN, -0.8f, -0.7f);
    touch(bow, MotionEvent.ACTION_MOVE, -0.9f, -0.85f);
    assertEquals(Math.atan2(-0.3, -0.2), bow.shooter.angle, 1e-3);
    assertEquals(7, bow.shooter.power);
    touch(bow, MotionEvent.ACTION_UP, -0.9f, -0.85f);
    assertTrue(bow.arrow.flying);
    assertEquals(0.2 / Math.hypot(0.2, 0.3) * 7 * 0.0095, bow.arrow.speedX, 1e-4);
    assertEquals(Bow.ARROWS - 1, bow.arrowCount);
    assertTrue(shadowOf(GameConfig.soundPool).wasResourcePlayed(R.raw.arrowshoot));
    frames(bow, 5);
    assertEquals(Math.atan2(-bow.arrow.speedY, -bow.arrow.speedX), bow.arrow.angle, 1e-6);
    untilAtRest(bow);
    assertFalse(bow.arrow.flying);
    assertEquals(bow.shooter.y, bow.arrow.y, 0f);
  }

  /**
   * A press to the right of the shooter, at x -0.3, gives power 0, and its release fires nothing.
   */
  @Test
  public void onlyAnAimFromTheLeftFires() {
    Bow bow = play();
    touch(bow, MotionEvent.ACTION_DOWN, -0.3f, -0.9f);
    assertEquals(0, bow.shooter.power);
    touch(bow, MotionEvent.ACTION_UP, -0.3f, -0.9f);
    assertFalse(bow.arrow.flying);
    tap(bow, -0.9f, -0.85f);
    untilAtRest(bow);
    // a release with no new aim has power 0
    touch(bow, MotionEvent.ACTION_UP, -0.9f, -0.85f);
    assertFalse(bow.arrow.flying);
    assertEquals(Bow.ARROWS - 1, bow.arrowCount);
  }

  /**
   * After one frame every bird is at y 1.7 or above, falling 0.025 to 0.035 per frame, and birds 2
   * and 3 drift ±0.008. Within 150 frames bird 0 is on screen. Once reset below, it respawns above
   * 1.2 on the next frame.
   */
  @Test
  public void birdsFallAndRespawnAbove() {
    Bow bow = play();
    frames(bow, 1);
    for (Bird bird : bow.birds) {
      assertTrue(bird.y >= 1.7f);
      assertTrue(bird.speedY <= -0.025f && bird.speedY >= -0.035f);
    }
    assertEquals(0.008f, bow.birds[2].speedX, 0f);
    assertEquals(-0.008f, bow.birds[3].speedX, 0f);
    float y = bow.birds[0].y;
    frames(bow, 1);
    assertEquals(y + bow.birds[0].speedY, bow.birds[0].y, 1e-5);
    frames(bow, 150);
    assertTrue(bow.birds[0].y < 1.2f);
    bow.birds[0].reset();
    frames(bow, 1);
    assertTrue(bow.birds[0].y > 1.2f);
  }

  /**
   * Type 0 scores 10. The popup starts near alpha 1, and both bodies start at the bird's x.
   */
  @Test
  public void theArrowsTipHitsABird() {
    Bow bow = play();
    bow.birds[0].spawn(bow.shooter.x, 0.3f, 0f, 0f, 0.5f, 0);
    tap(bow, bow.shooter.x, bow.shooter.y - 0.4f);
    for (int i = 0; i < 100 && bow.score == 0; i++)
      frames(bow, 1);
    // the tip reached the bird before the arrow's centre did
    assertTrue(bow.arrow.y < 0.3f);
    assertEquals(10, bow.score);
    assertEquals(10, bow.scorePopups[0].value);
    assertEquals(1f, bow.scorePopups[0].alpha, 0.03f);
    assertEquals(bow.shooter.x, bow.deadBodies[0].x, 0.01f);
    assertEquals(bow.shooter.x, bow.fallingBodies[0].x, 0.01f);
    assertTrue(shadowOf(GameConfig.soundPool).wasResourcePlayed(R.raw.crow)
        || shadowOf(GameConfig.soundPool).wasResourcePlayed(R.raw.crow2));
    assertEquals(1, bow.arrow.hitCount);
  }

  /**
   * Three hits leave 17 arrows and hitCount 3. The next miss costs no arrow and resets hitCount,
   * since that flight had no hit. The miss after it costs one arrow, leaving 16.
   */
  @Test
  public void threeHitsInARowMakeShotsFreeUntilAMiss() {
    Bow bow = play();
    for (int i = 0; i < 3; i++)
      shootBird(bow, true);
    assertEquals(3, bow.arrow.hitCount);
    assertEquals(Bow.ARROWS - 3, bow.arrowCount);
    shootBird(bow, false);
    assertEquals(Bow.ARROWS - 3, bow.arrowCount);
    assertEquals(0, bow.arrow.hitCount);
    shootBird(bow, false);
    assertEquals(Bow.ARROWS - 4, bow.arrowCount);
  }

  /**
   * From 240, a hit of 10 reaches 250 = 1 × 250, which raises the level to 2 and the high score to
   * 250. The banner rises and parks at 10,10 within 50 frames. Then 490 + 10 = 500 = 2 × 250 makes
   * level 3.
   */
  @Test
  public void theLevelRisesAtLevelTimes250() {
    Bow bow = play();
    bow.score = 240;
    shootBird(bow, true);
    assertEquals(250, bow.score);
    assertEquals(2, bow.level);
    assertEquals(250, bow.highScore);
    assertTrue(bow.levelUpBanner.y > 0f && bow.levelUpBanner.y < 1.2f);
    frames(bow, 50);
    assertEquals(10f, bow.levelUpBanner.y, 0f);
    bow.score = 490;
    shootBird(bow, true);
    assertEquals(3, bow.level);
  }

  /**
   * A miss with the last arrow ends the game, state 8. From there, high score goes to 4 and back
   * returns to 8. Main menu goes to 3, and play again goes to 5 with a full quiver.
   */
  @Test
  public void anEmptyQuiverEndsTheGame() {
    Bow bow = play();
    bow.arrowCount = 1;
    shootBird(bow, false);
    assertEquals(8, GameConfig.state);
    tap(bow, 0f, -0.27f);
    assertEquals(4, GameConfig.state);
    tap(bow, 0.45f, -0.35f);
    assertEquals(8, GameConfig.state);
    tap(bow, 0f, -0.06f);
    assertEquals(3, GameConfig.state);
    GameConfig.state = 8;
    tap(bow, 0f, 0.15f);
    assertEquals(5, GameConfig.state);
    assertEquals(Bow.ARROWS, bow.arrowCount);
  }
}
