/*
 * Tests the falling power-up items in a started round. Each test starts with play(), then drops an
 * item or waits for one, and drives frames and taps through the StartExample helpers. It then
 * checks the arrow's powerMode, the score, bird positions and the shared GameConfig values that
 * the frame loop leaves behind. A powerMode of -1 is what a round shows with no power held. A bird
 * counts as felled once its y leaves the band from -1.2 to 1.2.
 */
package com.melbevex.game.birdshunt;

import static com.melbevex.game.birdshunt.PlayTest.play;
import static com.melbevex.game.birdshunt.StartExample.fake;
import static com.melbevex.game.birdshunt.StartExample.frames;
import static com.melbevex.game.birdshunt.StartExample.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerUpTest {

  // drops an item of the given type onto the resting arrow's tip (or dy below it) for one frame
  static void takeItem(Bow bow, int type, float dy) {
    // The item is placed at the arrow's tip with zero speed, and a negative dy puts it below the
    // tip. The single frame that follows is where the tests expect a take to happen or not.
    bow.powerUp.spawn(bow.arrow.x + bow.arrow.tipOffsetX, bow.arrow.y + bow.arrow.tipOffsetY + dy, 0f, type);
    frames(bow, 1);
  }

  // a still bird of type 0 at x,y
  static Bird birdAt(Bow bow, int index, float x, float y) {
    bow.birds[index].spawn(x, y, 0f, 0f, 1f, 0);
    // The slot is returned so a test can watch its y after a hit.
    return bow.birds[index];
  }

  @Test
  public void anItemFallsEvery500CountsAndItsTipTakesIt() {
    Bow bow = play();
    frames(bow, 500);
    // After 500 frames an item has appeared at 1.2 and already fallen one step of 0.025. Two more
    // frames take it to 1.2 - 3 * 0.025 = 1.125.
    assertEquals(1.2f - 0.025f, bow.powerUp.y, 1e-4);
    frames(bow, 2);
    assertEquals(1.2f - 3 * 0.025f, bow.powerUp.y, 1e-4);
    // takeItem respawns the same powerUp, so the falling item is replaced by the one placed at the
    // tip.
    takeItem(bow, 2, 0f);
    assertEquals(2, bow.arrow.powerMode);
    assertEquals(-1, bow.powerUp.type);
    // An x of 10 puts the taken item outside the -1..1 screen.
    assertEquals(10f, bow.powerUp.x, 0f);
    assertTrue(shadowOf(GameConfig.soundPool).wasResourcePlayed(R.raw.powercollect));
  }

  @Test
  public void anItemBelowTheTipIsNotTaken() {
    Bow bow = play();
    // At 0.3 below the tip, one frame is not enough for a take, so the item keeps its type.
    takeItem(bow, 1, -0.3f);
    assertEquals(-1, bow.arrow.powerMode);
    assertEquals(1, bow.powerUp.type);
  }

  @Test
  public void everySpawnedItemIsOneThatIsDrawn() {
    Bow bow = play();
    Sprite[] items = { bow.multiArrowPowerSprites[0], bow.multiArrowPowerSprites[1], bow.bombPowerSprite,
        bow.slowPowerSprite, bow.drillSprites[0], bow.drillSprites[1], bow.rocketPowerSprite };
    for (int i = 0; i < 40; i++) {
      // Each round forces an item to spawn within the two frames, so the last frame's calls show
      // which texture was bound. With the seed 1 set in launch, the 40 rounds give the same types
      // on every run.
      bow.powerUp.timer = 499;
      frames(bow, 2);
      boolean drawn = false;
      for (Sprite item : items)
        drawn |= item.texture != 0 && fake.calls.contains("glBindTexture " + item.texture);
      assertTrue("type " + bow.powerUp.type, drawn);
    }
  }

  @Test
  public void multiArrowFiresTheWholeSet() {
    Bow bow = play();
    takeItem(bow, 0, 0f);
    // A tap at the shooting spot with power 0 launches every arrow in bow.arrows, each with the
    // resting arrow's speedX. The resting arrow itself does not fly.
    tap(bow, -0.9f, -0.85f);
    assertFalse(bow.arrow.flying);
    for (Arrow a : bow.arrows) {
      assertTrue(a.active && a.flying);
      assertEquals(bow.arrow.speedX, a.speedX, 0f);
    }
    Bird bird = birdAt(bow, 0, bow.shooter.x, 0.6f);
    frames(bow, 1);
    // One felled bird gives 10 points.
    assertEquals(10, bow.score);
    assertTrue(bird.y < -1.2f || bird.y > 1.2f);
    // Waits at most 100 frames for the set to finish before expecting the power to be gone.
    for (int i = 0; i < 100 && bow.arrow.powerMode == 0; i++)
      frames(bow, 1);
    assertEquals(-1, bow.arrow.powerMode);
    assertEquals(0f, bow.arrow.speedX, 0f);
  }

  @Test
  public void bombFellsEveryBirdOnScreen() {
    Bow bow = play();
    for (int i = 0; i < 3; i++)
      birdAt(bow, i, 0.5f, 0.8f - i * 0.4f);
    takeItem(bow, 1, 0f);
    // Three birds felled by one bomb give 3 * 10 = 30 points. The power is spent in the same
    // frame, and each falling body keeps its bird's x of 0.5.
    assertEquals(30, bow.score);
    assertEquals(-1, bow.arrow.powerMode);
    for (int i = 0; i < 3; i++)
      assertEquals(0.5f, bow.fallingBodies[i].x, 0f);
  }

  @Test
  public void slowHoldsTheBirdsBackUntilItsTimerPasses60() {
    Bow bow = play();
    takeItem(bow, 2, 0f);
    Bird bird = bow.birds[0];
    bird.spawn(0f, 0.5f, 0f, -0.03f, 1f, 0);
    frames(bow, 1);
    // The bird's first step is its speed scaled by slowSpeedFactor: 0.5 - 0.03 * slowSpeedFactor.
    assertEquals(0.5f - 0.03f * GameConfig.slowSpeedFactor, bird.y, 1e-5);
    // The tests give every timed power 61 * 4 = 244 frames before expecting it to end. Ending slow
    // also has to put speedFactor back to 1.
    frames(bow, 61 * 4);
    assertEquals(-1, bow.arrow.powerMode);
    assertEquals(1f, GameConfig.speedFactor, 0f);
  }

  @Test
  public void drillKillsWhatItTouchesAndStopsAimingUntilItEnds() {
    Bow bow = play();
    takeItem(bow, 3, 0f);
    Bird bird = birdAt(bow, 0, 0.3f, 0f);
    tap(bow, -0.9f, -0.85f);
    assertFalse(bow.arrow.flying);
    // While the drill runs, a tap neither launches the arrow nor builds the shooter's power.
    assertEquals(0, bow.shooter.power);
    frames(bow, 8);
    // 0.035 * 9 = 0.315, so the drill has made nine steps of 0.035 from x 0 and passed the bird at
    // 0.3.
    assertEquals(0.035f * 9, bow.powerShot.x, 1e-4);
    assertTrue(bird.y < -1.2f || bird.y > 1.2f);
    assertEquals(10, bow.score);
    frames(bow, 61 * 4);
    assertEquals(-1, bow.arrow.powerMode);
    // Once the drill ends it is parked at x 10, and a tap at the same spot shoots the arrow again.
    assertEquals(10f, bow.powerShot.x, 0f);
    tap(bow, -0.9f, -0.85f);
    assertTrue(bow.arrow.flying);
  }

  @Test
  public void rocketRisesFromBelow() {
    Bow bow = play();
    takeItem(bow, 4, 0f);
    Bird bird = birdAt(bow, 0, 0.3f, -0.6f);
    frames(bow, 10);
    // -0.8 + 0.02 * 11 = -0.58, so the rocket has climbed past the bird at -0.6.
    assertEquals(-0.8f + 0.02f * 11, bow.powerShot.y, 1e-4);
    assertTrue(bird.y < -1.2f || bird.y > 1.2f);
  }

  @Test
  public void aPowerEndsInAGameStartedOnAnOddFrameCount() {
    Bow bow = play();
    // The power starts at the odd frameCount 1001, and the same 244 frames must still end it.
    bow.screen.frameCount = 1001;
    takeItem(bow, 4, 0f);
    frames(bow, 61 * 4);
    assertEquals(-1, bow.arrow.powerMode);
  }
}
