/*
 * Drives the activity under Robolectric through the StartExample helpers: taps at positions in the
 * game's -1..1 units, and runs of frames. GL calls are recorded by a fake. Each test reaches the
 * menu and opens a side menu or starts a game. It then checks the screen by GameConfig.state,
 * intents and toasts through Robolectric's shadows, and what was drawn by the textures the fake
 * saw bound.
 */
package com.melbevex.game.birdshunt;

import static com.melbevex.game.birdshunt.StartExample.fake;
import static com.melbevex.game.birdshunt.StartExample.frames;
import static com.melbevex.game.birdshunt.StartExample.tap;
import static com.melbevex.game.birdshunt.StartExample.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

  // the menu with its left (x -0.85) or right (x 0.85) side menu slid open
  static Bow menuOpen(float corner) {
    Bow bow = toMenu();
    tap(bow, corner, -0.8f);
    // 40 frames give the panel time to travel the 1.8 from SHUT_Y to OPEN_Y.
    frames(bow, 40);
    return bow;
  }

  static void assertBound(Sprite sprite) {
    // A sprite counts as drawn when its texture id was bound, which bind does on every draw.
    assertTrue(fake.calls.contains("glBindTexture " + sprite.texture));
  }

  /**
   * After 10 frames the left panel is partway up; by 40 it rests at OPEN_Y with speed 0. The two
   * corners act separately: opening the right and then shutting the left leaves only the right
   * open.
   */
  @Test
  public void cornerButtonsSlideTheSideMenusOpenAndShut() {
    Bow bow = toMenu();
    tap(bow, -0.85f, -0.8f);
    assertEquals(1, bow.leftMenu.opened);
    frames(bow, 10);
    float y = bow.leftMenu.y;
    assertTrue(y > SideMenu.SHUT_Y && y < -0.5f);
    frames(bow, 30);
    assertEquals(SideMenu.OPEN_Y, bow.leftMenu.y, 0f);
    assertEquals(0f, bow.leftMenu.speed, 0f);
    assertEquals(SideMenu.SHUT_Y, bow.rightMenu.y, 0f);
    tap(bow, 0.85f, -0.8f);
    tap(bow, -0.85f, -0.8f);
    frames(bow, 40);
    assertEquals(0, bow.leftMenu.opened);
    assertEquals(SideMenu.SHUT_Y, bow.leftMenu.y, 0f);
    assertEquals(SideMenu.OPEN_Y, bow.rightMenu.y, 0f);
  }

  /**
   * A tap at 0,0.5 hits no button. After that tap and the rate tap, the state is still 3, no
   * activity has started and selectedButton is 0.
   */
  @Test
  public void missedPressesAndShutMenusDoNothing() {
    Bow bow = menuOpen(-0.85f);
    tap(bow, 0f, 0.5f);
    // the menu is shutting: its rate button no longer answers
    tap(bow, -0.85f, -0.8f);
    tap(bow, -0.75f, 0.6f);
    assertNull(shadowOf(bow).getNextStartedActivity());
    assertEquals(3, GameConfig.state);
    assertEquals(0, bow.selectedButton);
  }

  /**
   * The rate button at the top of the left panel, y 0.6, opens a view intent on this game's market
   * page.
   */
  @Test
  public void rateOpensThisGamesMarketPage() {
    Bow bow = menuOpen(-0.85f);
    tap(bow, -0.75f, 0.6f);
    Intent intent = shadowOf(bow).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("market://details?id=com.melbevex.game.birdshunt", intent.getDataString());
  }

  /**
   * Share wraps a send intent with the game's subject in a chooser. With checkActivities on,
   * Robolectric fails any start that cannot be resolved, and the game shows a toast instead.
   */
  @Test
  public void shareOffersAChooserOrAToast() {
    Bow bow = menuOpen(-0.85f);
    tap(bow, -0.75f, 0.25f);
    Intent chooser = shadowOf(bow).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("Birds Hunt", send.getStringExtra(Intent.EXTRA_SUBJECT));
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    tap(bow, -0.75f, 0.25f);
    assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
  }

  /**
   * More games, the left panel's lowest button at y -0.1, opens the developer's store page through
   * a view intent.
   */
  @Test
  public void moreGamesOpensTheDeveloperPage() {
    Bow bow = menuOpen(-0.85f);
    tap(bow, -0.75f, -0.1f);
    Intent intent = shadowOf(bow).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
  }

  /**
   * Sound, at the top of the right panel, turns sound off: the next frame draws the off icon, a
   * new game starts no music, and a shot plays no effect. The in-game button at -0.92,0.25 toggles
   * sound and music together.
   */
  @Test
  public void soundOffSilencesEffectsAndMusic() {
    Bow bow = menuOpen(0.85f);
    tap(bow, 0.75f, 0.6f);
    assertFalse(GameConfig.soundEnabled);
    frames(bow, 1);
    assertBound(bow.soundSprites[1]);
    tap(bow, 0f, -0.5f);
    assertNull(GameConfig.music);
    tap(bow, -0.9f, -0.85f);
    assertTrue(bow.arrow.flying);
    assertFalse(shadowOf(GameConfig.soundPool).wasResourcePlayed(R.raw.arrowshoot));
    // the in-game button turns sound and music back on, and off again
    tap(bow, -0.92f, 0.25f);
    assertTrue(GameConfig.soundEnabled);
    assertTrue(GameConfig.music.isPlaying());
    tap(bow, -0.92f, 0.25f);
    assertFalse(GameConfig.soundEnabled);
    assertNull(GameConfig.music);
  }

  /**
   * Help at y 0.25 opens screen 7 and about at y -0.1 opens screen 9, each drawing its text. Back
   * at 0.45,-0.35 returns to the menu, 3.
   */
  @Test
  public void helpAndAboutOpenFromTheRightMenuAndGoBack() {
    Bow bow = menuOpen(0.85f);
    tap(bow, 0.75f, 0.25f);
    assertEquals(7, GameConfig.state);
    frames(bow, 1);
    assertBound(bow.helpTextSprite);
    tap(bow, 0.45f, -0.35f);
    assertEquals(3, GameConfig.state);
    tap(bow, 0.75f, -0.1f);
    assertEquals(9, GameConfig.state);
    frames(bow, 1);
    assertBound(bow.aboutTextSprite);
    tap(bow, 0.45f, -0.35f);
    assertEquals(3, GameConfig.state);
  }

  /**
   * The promo item is on the help screen at 0.8,0.2 and opens the app in GameConfig.promoAppId.
   */
  @Test
  public void promoItemOpensThePromotedApp() {
    Bow bow = menuOpen(0.85f);
    tap(bow, 0.75f, 0.25f);
    frames(bow, 1);
    assertBound(bow.promoSprite);
    tap(bow, 0.8f, 0.2f);
    assertEquals("market://details?id=" + GameConfig.promoAppId, shadowOf(bow).getNextStartedActivity().getDataString());
    // no app to open the link: a toast, and no crash
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    tap(bow, 0.8f, 0.2f);
    assertEquals("There is no market app installed.", ShadowToast.getTextOfLatestToast());
  }

  /**
   * Pause at -0.92,0.55 goes to 6 and stops the music. Resume at y 0.15 returns to 5 with the
   * score kept and the music restarted. Main menu at y -0.06 goes to 3.
   */
  @Test
  public void pauseStopsTheMusicAndResumesTheSameGame() {
    Bow bow = toMenu();
    tap(bow, 0f, -0.5f);
    assertTrue(GameConfig.music.isPlaying());
    frames(bow, 30);
    bow.score = 40;
    tap(bow, -0.92f, 0.55f);
    assertEquals(6, GameConfig.state);
    assertNull(GameConfig.music);
    tap(bow, 0f, 0.15f);
    assertEquals(5, GameConfig.state);
    assertEquals(40, bow.score);
    assertTrue(GameConfig.music.isPlaying());
    tap(bow, -0.92f, 0.55f);
    tap(bow, 0f, -0.06f);
    assertEquals(3, GameConfig.state);
  }

  /**
   * From pause, the high score button at y -0.27 shows screen 4 and draws the record's digits, 7
   * and 0 for 70. Back returns to pause, 6.
   */
  @Test
  public void highScoreShowsTheRecordAndReturnsToPause() {
    Bow bow = toMenu();
    tap(bow, 0f, -0.5f);
    bow.highScore = 70;
    tap(bow, -0.92f, 0.55f);
    tap(bow, 0f, -0.27f);
    assertEquals(4, GameConfig.state);
    frames(bow, 1);
    assertBound(bow.digitSprites[7]);
    assertBound(bow.digitSprites[0]);
    tap(bow, 0.45f, -0.35f);
    assertEquals(6, GameConfig.state);
  }
}
