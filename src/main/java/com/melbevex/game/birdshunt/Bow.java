/*
 * Builds and owns every object the GL scene reads and writes. onCreate publishes the activity in
 * instance, decodes the sprite bitmaps and fills the per-bird arrays. It then gives GameScreen to
 * a GLSurfaceView as both the renderer and the touch handler. Arrow.reset reads arrowCount through
 * instance. resetGame puts every object back to its start for a new game.
 */
package com.melbevex.game.birdshunt;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The launcher activity. It holds the game's objects and sprites, and shows GameScreen in a
 * GLSurfaceView that hands it every touch.
 */
public class Bow extends Activity {

  /**
   * The quiver size at the start of each game; resetGame refills arrowCount to it.
   */
  static final int ARROWS = 20;

  /**
   * Set first in onCreate, because arrows reach the activity's arrowCount through it.
   */
  static Bow instance = null;
  Context context = null;
  GameScreen screen = null;
  GLSurfaceView view = null;

  int score = 0;
  int highScore = 0;
  int level = 1;
  /**
   * Arrows left. When it is 0 or below and no free shot has been earned, an arrow coming to rest
   * ends the game.
   */
  int arrowCount = 0;
  int powerTimer = 0;
  int selectedButton = 0;

  Shooter shooter = new Shooter();
  /**
   * The main arrow. resetGame clears hitCount and powerMode on this arrow only. The arrows below
   * all rest at the same shooter.
   */
  Arrow arrow = new Arrow(shooter, 0.1f);
  Arrow[] arrows = { new Arrow(shooter, 0.1f), new Arrow(shooter, 0.1f), new Arrow(shooter, 0.1f) };
  /**
   * With no home it flies straight and parks at 10,10 rather than at the shooter.
   */
  Arrow powerShot = new Arrow(null, 0f);
  /**
   * Slot i of scorePopups, deadBodies and fallingBodies goes with birds[i], so all four arrays
   * share birds.length.
   */
  Bird[] birds = new Bird[6];
  Popup[] scorePopups = new Popup[birds.length];
  Body[] deadBodies = new Body[birds.length];
  Body[] fallingBodies = new Body[birds.length];
  PowerUp powerUp = new PowerUp();
  Popup levelUpBanner = new Popup();
  /**
   * The left and right side menus, centred at x -0.75 and 0.75.
   */
  SideMenu leftMenu = new SideMenu(-0.75f);
  SideMenu rightMenu = new SideMenu(0.75f);

  Sprite logoSprite, titleSprite, gameBackground, panelBackground, menuPanelSprite;
  Sprite loadingBarSprite, loadingProgressSprite, loadingDoneSprite;
  Sprite rateButton, shareButton, moreGamesButton, helpButton, aboutButton, backButton, pauseButton;
  Sprite leftMenuButton, rightMenuButton, highlightSprite, entryHighlightSprite, promoSprite;
  Sprite helpTitleSprite, helpTextSprite, aboutTitleSprite, aboutTextSprite, highScoreSprite;
  Sprite pauseTitleSprite, resumeSprite, mainMenuSprite, playAgainSprite, gameOverTitleSprite;
  Sprite scoreLabelSprite, targetLabelSprite, arrowIconSprite, levelUpSprite, arrowSprite;
  Sprite bombPowerSprite, slowPowerSprite, rocketPowerSprite, rocketSprite;
  Sprite[] playButtonSprites, soundSprites, cornerSprites, digitSprites, shooterSprites;
  Sprite[] deadBodySprites, wingSprites, fallingBodySprites, multiArrowPowerSprites, drillSprites;
  Sprite[][] birdSprites;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    context = this;
    // The game starts at the logo.
    GameConfig.state = 0;
    // Only bitmaps are decoded here; each sprite uploads its texture on the GL thread at its first
    // draw.
    loadSprites();
    // Every per-bird slot is filled before the scene is created and shown.
    for (int i = 0; i < birds.length; i++) {
      birds[i] = new Bird();
      scorePopups[i] = new Popup();
      deadBodies[i] = new Body(false);
      fallingBodies[i] = new Body(true);
    }
    screen = new GameScreen(this);
    view = new GLSurfaceView(this);
    view.setRenderer(screen);
    // The listener returns whatever onTouch returns, so the scene decides whether the event is
    // consumed.
    view.setOnTouchListener((v, event) -> screen.onTouch(event));
    setContentView(view);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // GLSurfaceView must be told of the activity's pause and resume, so that it stops and restarts
    // its render thread.
    view.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    view.onResume();
  }

  Sprite sprite(int resId) {
    return new Sprite(this, resId);
  }

  /**
   * Keeps the order of the ids, so index k of the result is the k-th id; for example,
   * digitSprites[7] is the digit7 image.
   */
  Sprite[] sprites(int... resIds) {
    Sprite[] result = new Sprite[resIds.length];
    for (int i = 0; i < resIds.length; i++)
      result[i] = sprite(resIds[i]);
    return result;
  }

  void loadSprites() {
    logoSprite = sprite(R.drawable.logo);
    titleSprite = sprite(R.drawable.title);
    gameBackground = sprite(R.drawable.game_background);
    panelBackground = sprite(R.drawable.panel_background);
    menuPanelSprite = sprite(R.drawable.menu_panel);
    loadingBarSprite = sprite(R.drawable.loading_bar);
    loadingProgressSprite = sprite(R.drawable.loading_progress);
    loadingDoneSprite = sprite(R.drawable.loading_done);
    rateButton = sprite(R.drawable.rate_button);
    shareButton = sprite(R.drawable.share_button);
    moreGamesButton = sprite(R.drawable.more_games_button);
    helpButton = sprite(R.drawable.help_button);
    aboutButton = sprite(R.drawable.about_button);
    backButton = sprite(R.drawable.back_button);
    pauseButton = sprite(R.drawable.pause_button);
    leftMenuButton = sprite(R.drawable.left_menu_button);
    rightMenuButton = sprite(R.drawable.right_menu_button);
    highlightSprite = sprite(R.drawable.highlight);
    entryHighlightSprite = sprite(R.drawable.entry_highlight);
    promoSprite = sprite(R.drawable.promo);
    helpTitleSprite = sprite(R.drawable.help_title);
    helpTextSprite = sprite(R.drawable.help_text);
    aboutTitleSprite = sprite(R.drawable.about_title);
    aboutTextSprite = sprite(R.drawable.about_text);
    highScoreSprite = sprite(R.drawable.high_score);
    pauseTitleSprite = sprite(R.drawable.pause_title);
    resumeSprite = sprite(R.drawable.resume);
    mainMenuSprite = sprite(R.drawable.main_menu);
    playAgainSprite = sprite(R.drawable.play_again);
    gameOverTitleSprite = sprite(R.drawable.game_over_title);
    scoreLabelSprite = sprite(R.drawable.score_label);
    targetLabelSprite = sprite(R.drawable.target_label);
    arrowIconSprite = sprite(R.drawable.arrow_icon);
    levelUpSprite = sprite(R.drawable.level_up);
    arrowSprite = sprite(R.drawable.arrow);
    bombPowerSprite = sprite(R.drawable.bomb_power);
    slowPowerSprite = sprite(R.drawable.slow_power);
    rocketPowerSprite = sprite(R.drawable.rocket_power);
    rocketSprite = sprite(R.drawable.rocket);
    playButtonSprites = sprites(R.drawable.play_button, R.drawable.play_button_pressed);
    soundSprites = sprites(R.drawable.sound_on, R.drawable.sound_off);
    cornerSprites = sprites(R.drawable.corner_left, R.drawable.corner_right);
    digitSprites = sprites(R.drawable.digit0, R.drawable.digit1, R.drawable.digit2, R.drawable.digit3,
        R.drawable.digit4, R.drawable.digit5, R.drawable.digit6, R.drawable.digit7, R.drawable.digit8,
        R.drawable.digit9);
    // one frame a power, 0 to 11
    shooterSprites = sprites(R.drawable.shooter0, R.drawable.shooter1, R.drawable.shooter2,
        R.drawable.shooter3, R.drawable.shooter4, R.drawable.shooter5, R.drawable.shooter6,
        R.drawable.shooter7, R.drawable.shooter8, R.drawable.shooter9, R.drawable.shooter10,
        R.drawable.shooter11);
    deadBodySprites = sprites(R.drawable.dead_body0, R.drawable.dead_body1, R.drawable.dead_body2, R.drawable.dead_body3);
    wingSprites = sprites(R.drawable.wing0, R.drawable.wing1, R.drawable.wing2, R.drawable.wing3);
    fallingBodySprites = sprites(R.drawable.falling_body0, R.drawable.falling_body1, R.drawable.falling_body2,
        R.drawable.falling_body3);
    multiArrowPowerSprites = sprites(R.drawable.multi_arrow_power0, R.drawable.multi_arrow_power1);
    drillSprites = sprites(R.drawable.drill0, R.drawable.drill1);
    // one row of wing-beat frames a bird type
    birdSprites = new Sprite[][] { sprites(R.drawable.bird0_0, R.drawable.bird0_1),
        sprites(R.drawable.bird1_0, R.drawable.bird1_1), sprites(R.drawable.bird2_0, R.drawable.bird2_1),
        sprites(R.drawable.bird3_0, R.drawable.bird3_1) };
  }

  // The splash has covered the start: the effects are loaded now, so that each plays at once.
  void onSplashFinished() {
    for (int resId : new int[] { R.raw.crow, R.raw.crow2, R.raw.duck, R.raw.bird, R.raw.powercollect, R.raw.arrowshoot })
      GameConfig.loadSound(this, resId);
  }

  /**
   * Uniform in [min, max), because nextFloat is in [0, 1). For example, randomRange(-0.5f, 0.5f)
   * with a draw of 0.25 gives -0.25.
   */
  float randomRange(float min, float max) {
    return min + GameConfig.random.nextFloat() * (max - min);
  }

  // starts a game at the given level with a full quiver; birds wait below the screen for spawnBirds
  void resetGame(int level) {
    this.level = level;
    score = 0;
    // arrowCount is refilled before the arrows are reset below. Otherwise Arrow.reset would find
    // no arrows and fewer than three hits, and set state 8.
    arrowCount = ARROWS;
    powerTimer = 0;
    selectedButton = 0;
    GameConfig.speedFactor = 1f;
    shooter.power = 0;
    arrow.powerMode = -1;
    // hitCount and hasHit are cleared before the reset, so the new game starts with no run of hits
    // and no free shot.
    arrow.hitCount = 0;
    arrow.hasHit = false;
    arrow.reset();
    for (Arrow a : arrows)
      a.reset();
    powerShot.reset();
    for (int i = 0; i < birds.length; i++) {
      // Bird types cycle through the four sprite rows, so birds 0 to 5 get types 0, 1, 2, 3, 0, 1.
      birds[i].type = i % birdSprites.length;
      birds[i].reset();
      // Showing a popup at 10,10 with alpha 0 parks it, and Popup.update skips anything with x
      // past 5.
      scorePopups[i].show(10f, 10f, 0f, 0f);
      deadBodies[i].reset();
      fallingBodies[i].reset();
    }
    // Type -1 at 10,10 means no item, and timer 0 restarts the 500-update count to the next one.
    powerUp.spawn(10f, 10f, 0f, -1);
    powerUp.timer = 0;
    levelUpBanner.show(10f, 10f, 0f, 0f);
  }
}
