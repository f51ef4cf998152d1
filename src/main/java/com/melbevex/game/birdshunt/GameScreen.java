/*
 * Runs one game scene on an OpenGL surface. onDrawFrame is called once per frame and switches on
 * the shared GameConfig.state to draw the logo, loading bar, splash, menu, info, pause, game or
 * game-over panel. onTouch switches on the same state and sends each touch to a matching handler.
 * Handlers convert touch pixels to GL coordinates from -1 to 1 and test buttons with boxHit or
 * circleHit; they set game.selectedButton on every event, so the draw methods can highlight that
 * button, and act on it on the release event. During play, drawGame renders every entity held by
 * the Bow object and then calls updateGame, which moves arrows, birds and power-ups, scores hits
 * and respawns birds.
 */
package com.melbevex.game.birdshunt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen extends SceneBase {

  /**
   * Shared game object holding sprites, entities, score, level and the Android context. Almost
   * every method dereferences it, so the constructor must receive a non-null value before any draw
   * or touch call.
   */
  Bow game = null;
  float pointerX = 0;
  float pointerY = 0;

  /**
   * Frame count after which the loading bar counts as full. It also sets the bar's step size,
   * because each frame moves the progress sprite by the bar width divided by this value.
   */
  final int maxCount = 100;
  /**
   * Frames since the last reset. onDrawFrame adds one per frame. Leaving the logo and leaving the
   * loading panel set it back to zero, and updateGame wraps it to zero above 500000. During play
   * it drives sprite animation and the power timers.
   */
  int frameCount = 0;

  public GameScreen(Bow g) {
    game = g;
  }

  // converts a touch x coordinate to GL space (-1..1)
  float toGlX(float touch_x) {
    // Pixel x is divided by the screen width to get a fraction from 0 to 1, then shifted and
    // doubled. For example, on an 800 pixel wide screen a touch at x 200 gives 0.25, then -0.25,
    // then -0.5. The left edge maps to -1 and the right edge to 1.
    return (touch_x / GameConfig.screenWidth - 0.5f) * 2.0f;
  }
  

  // respawns birds that left the bottom of the screen above the highest bird
  void spawnBirds() {
    // Any bird whose y is below -1.2 has left the bottom and is respawned 0.6 above the highest
    // bird, so new birds enter in a staggered column above the top edge. The fourth argument is a
    // random value from -0.035 to -0.025 and the fifth a random value from 0.5 to 1. The last
    // argument, i modulo birdSprites.length, always stays a valid index into the bird sprite sets.
    for (int i = 0; i < game.birds.length; i++) {
      if (game.birds[i].y < -1.2f) {
        // The branch is chosen by the bird's type before spawn runs. Type 2 starts at x from -1.0
        // to 0.2 with a third argument of 0.008. Type 3 starts at x from 0.7 to 1.2 with -0.008.
        // Every other type starts at x from -0.5 to 0.9 with 0.
        if(game.birds[i].type==2){
          game.birds[i].spawn(game.randomRange(-1.0f, 0.2f), highestBirdY() + 0.6f, 0.008f,-game.randomRange(0.025f, 0.035f) ,  game.randomRange(0.5f, 1f), i % game.birdSprites.length);
        }
        else if(game.birds[i].type==3){
          game.birds[i].spawn(game.randomRange( 0.7f, 1.2f), highestBirdY() + 0.6f, -0.008f, -game.randomRange(0.025f, 0.035f) ,  game.randomRange(0.5f, 1f), i % game.birdSprites.length);
        }
        else{
          game.birds[i].spawn(game.randomRange(-0.5f, 0.9f), highestBirdY() + 0.6f, 0f, -game.randomRange(0.025f, 0.035f) ,  game.randomRange(0.5f, 1f), i % game.birdSprites.length);          
        }
      }
    }
  }
  
  
  
  /**
   * Type 0 picks one of two crow sounds with a coin flip. Types 1 and 3 share the duck sound and
   * type 2 plays the chirp. Any other type plays nothing.
   */
  void playBirdSound(int birdType){
    switch(birdType){
      case 0: 
        if(GameConfig.random.nextBoolean())
          GameConfig.playCrowSound(game.context, R.raw.crow);
        else
          GameConfig.playAltCrowSound(game.context, R.raw.crow2);
        break;
      case 1: 
      case 3: 
        GameConfig.playDuckSound(game.context, R.raw.duck);           
        break;
      case 2: 
        GameConfig.playChirpSound(game.context, R.raw.bird);           
        break;
    }
  }


  /**
   * Builds an ACTION_VIEW intent whose data is a market: URI carrying the given package id.
   */
  void openMarketPage(String appName) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent .setData(Uri.parse("market://details?id="+appName));
    // As in shareGame, a short toast is shown when no app can open the market link.
    try {
      game.context.startActivity(intent);
    }
    catch (ActivityNotFoundException ex) {
      Toast.makeText(Bow.instance, "There is no market app installed.", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // The count goes up before the switch, so every state below sees this frame's value. The
    // timers in states 0, 1 and 2 compare against it.
    frameCount++;

    switch (GameConfig.state) {
    case 0: //logo
      drawSprite(gl, game.logoSprite, 0, 0f);
      // The logo goes to the loading panel (state 1), which is only left by a touch in onTouch.
      if (frameCount > 80) {
        GameConfig.state=1;
        frameCount=0;
      }
      break;
    case 1: //loading
      // For the first 100 frames the bar and a moving progress marker are drawn. After that only
      // the done button shows, at (0.9, 0.9), and it waits for a touch.
      if (frameCount>maxCount) {//loading finished
        drawSprite(gl, game.loadingDoneSprite, 0.9f, 0.9f);
      }
      else {
        drawSprite(gl, game.loadingBarSprite, 0.2f, 0.9f);
        // The marker's x is frameCount times barWidth/100, plus 0.2, minus 0.32. With a bar width
        // of 0.8 the marker starts at -0.12 on frame 0, reaches 0.28 on frame 50 and 0.68 on frame
        // 100, so it crosses one full bar width.
        drawSprite(gl, game.loadingProgressSprite, (frameCount*(game.loadingBarSprite.getWidth()/maxCount))+(0.2f)-0.16f*2.0f, 0.9f);//loading progress
      }

      break;
    case 2: //second splash screen
      drawSprite(gl, game.titleSprite, 0, 0f);
      // onSplashFinished on the Bow instance runs once per entry into this state, because the
      // state changes to the menu in the same step. frameCount is not zeroed here and keeps
      // counting.
      if (frameCount>80) {
        Bow.instance.onSplashFinished();
        GameConfig.state=3;
      }
      break;
    case 3: //menu panel
      drawMenu(gl);
      break;
    // The high score panel shares drawInfoPanel with the help (7) and about (9) panels, which
    // picks title and text by state.
    case 4: //highscore panel
    case 7: //info panel
    case 9: //info panel
      drawInfoPanel(gl);
      break;
    case 5://game panel
      drawGame(gl);
      break;   
    // The pause panel is drawn by drawPause, and its touches go to onTouchPause. Keep the button
    // positions of the two in step.
    case 6://pause panel
      drawPause(gl);
      break;  
    // Game-over states 8 and 11 draw the same panel. onTouch also routes both of them to
    // onTouchGameOver.
    case 8://game over panel
    case 11://game over panel
      drawGameOver(gl);
    default:
      break;
    }
  }

  void drawPulsingPromo(GL10 gl, float x, float y) {
    // The angle is (frameCount % 360) * 2 degrees. Its sine is scaled by 0.6 and made absolute, so
    // the scale swings between 0.5 and 1.1 every 90 frames. For example, frame 45 gives 90 degrees
    // and scale 1.1, and frame 90 gives 180 degrees and scale 0.5.
    float pulse=(float)(Math.sin(Math.toRadians(frameCount%360*2.0f))*0.6f);
    // While selectedButton is 100, meaning a finger is on the promo, the pulse stops and the
    // sprite is drawn at fixed scale 0.7 and alpha 0.7. Otherwise it pulses at full alpha.
    drawSpriteBlended(gl, game.promoSprite, (x), (y), (game.selectedButton==100)?0.7f:(0.50f+(float)Math.abs(pulse)), (game.selectedButton==100)?0.7f:1);
  }


  /**
   * Draws the decimal digits of num left-aligned from x, one digit every digit-0 sprite width.
   * Callers that want a number centred subtract half the total width first, as drawInfoPanel and
   * drawGame do.
   */
  void drawNumber(GL10 gl, int num, float x, float y) {
    float width = game.digitSprites[0].getWidth();
    String numStr = ""+num;
    int val;
    for ( int i=0; i<numStr.length (); i++ ) {
      // A minus sign maps to -3 and is skipped but still takes its slot, so -42 draws "42" one
      // digit width to the right. For 305, the digits 3, 0 and 5 go at x, x+w and x+2w.
      val = numStr.charAt ( i ) - '0';
      // Characters outside 0 to 9 are skipped but still use up their slot.
      if (val >= 0 && val < game.digitSprites.length)//make sure it's a number
        drawSprite(gl, game.digitSprites[val], (x+(i*width)), y);
    }
  }

  /**
   * Same digit layout as drawNumber, but every digit is drawn at unit scale with the given alpha.
   * drawGame uses it for fading score popups.
   */
  void drawNumberFaded(GL10 gl, int num, float x, float y, float alpha) {
    float width = game.digitSprites[0].getWidth();
    String numStr = ""+num;
    int val;
    for ( int i=0; i<numStr.length (); i++ ) {
      val = numStr.charAt ( i ) - '0';
      if (val >= 0 && val < game.digitSprites.length)//make sure it's a number
        drawSpriteFaded(gl, game.digitSprites[val], (x+(i*width)), y, alpha);
    }
  }

  /**
   * This and the wrappers below forward to Sprite's drawing methods so that every call site passes
   * gl, sprite and position first.
   */
  void drawSprite(GL10 gl, Sprite sp, float x, float y) {
    sp.draw(gl, x, y);
  }
  void drawSpriteTurned(GL10 gl, Sprite sp, float x, float y, float angle) {
    sp.drawTransformed(gl, 0, 0, angle, x, y);
  }

  void drawSpriteBlended(GL10 gl, Sprite sp, float x, float y, float scale, float alpha) {
    sp.drawScaledAlpha(gl, x, y, scale, alpha);
  }
  void drawSpriteRotated(GL10 gl, Sprite sp, float x, float y, float r, float sx, float sy) {
    sp.drawRotated(gl, x, y, r, sx, sy);
  }
  /**
   * Reorders its arguments for Sprite.drawFull. Rotation and the two adjust values go before the
   * position, and the scales go last.
   */
  void drawSpriteFull(GL10 gl, Sprite sp, float x, float y, float r, float adj_x, float adj_y, float sx, float sy) {
    sp.drawFull(gl, r, adj_x, adj_y, x, y, sx, sy);
  }

  //circle vs circle collision
  boolean circleHit(double ax, double ay, double ar, double bx, double by, double br) {
    // A hit needs the centre distance to be strictly less than the sum of the radii, so circles
    // that only touch miss. For example, the loading button at (0.9, 0.9) with r 0.11 and a touch
    // at (0.95, 0.95) with r 0.05 are about 0.071 apart, which is under 0.16, so this is a hit.
    float distance = (float) Math.sqrt(((ax-bx)*(ax-bx))+(ay-by)*(ay-by));
    if (distance < ar+br)
      return true;
    else
      return false;
  }

  //box vs point collision with a tolerance
  boolean boxHit(double ax, double ay, double aw, double ah, double bx, double by, double ap) {
    // aw and ah are half-extents measured from the box centre, and ap widens both of them. The
    // test is inclusive. For example, a box at (0, -0.5) with aw 0.2 and ap 0.05 accepts a tap at
    // x 0.25 but not one at 0.26. Callers pass sprite width times 0.3, 0.4 or 0.5 to size the
    // touch area.
    if (Math.abs(bx-ax) <= aw + ap && Math.abs(by-ay) <= ah + ap)
      return true;
    else
      return false;
  }

  /**
   * Receives every touch and always returns true. The logo and splash states (0 and 2) ignore
   * touches, and any unlisted state does nothing.
   */
  public boolean onTouch(MotionEvent event) {
    switch (GameConfig.state) {
    case 8:
    case 11://game over panel
      onTouchGameOver(event);
      break;
    case 0: //logo
      break;
    case 1: //loading
      // The done button only answers after frame 100, within radius 0.11 of (0.9, 0.9) plus 0.05
      // for the finger.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (frameCount>maxCount) {//loading finished
          // Both pixel coordinates are converted to GL space first, so the hit test works on any
          // screen size.
          if (circleHit (0.9f, 0.9f, 0.11f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f)) {
            GameConfig.state=2;
            frameCount=0;
          }
        }
      }
      break;
    case 2: //second splash screen
      break;
    case 3:
      onTouchMenu(event);
      break;
    case 6: //pause panel
      onTouchPause(event);
      break;
    // The high score panel's touches go to onTouchHighScore, whose back button returns to
    // GameConfig.previousState.
    case 4: //highscore
      onTouchHighScore(event);
      break;
    case 7: //info panel
    case 9: //info panel
      onTouchInfo(event);
      break;
    case 5://game panel
      onTouchGame(event);
      break;
    default:
      break;
    }
    return true;
  }

  // converts a touch y coordinate to GL space (-1..1, y up)
  float toGlY(float touch_y) {
    // Like toGlX, but the factor is -2, so GL y points up. For example, with a screen height of
    // 1280 a touch at y 320 gives 0.25, then -0.25, then 0.5. The top edge maps to 1 and the
    // bottom edge to -1.
    return (touch_y / GameConfig.screenHeight - 0.5f) * -2.0f;
  }

  /**
   * Advances game logic one step. drawGame calls it after drawing, so a change made here first
   * shows on the next frame.
   */
  void updateGame() {
    // frameCount is incremented once per rendered frame in onDrawFrame. The %4 timers below and
    // the frame-based animation divisors in drawGame count in these steps.
    if (game.arrow.powerMode ==  0) {       //multi-arrow mode
      for (int arrowIndex = 0; arrowIndex < game.arrows.length; arrowIndex++) { //for arrow
        if (game.arrows[arrowIndex].active) {
          game.arrows[arrowIndex].update();
          // An arrow whose speeds are both exactly zero counts as stopped. That ends multi-arrow
          // mode for all arrows: powerMode becomes -1 and the main arrow is reset. The remaining
          // arrows in this loop still update on this frame.
          if (game.arrows[arrowIndex].speedX == 0f && game.arrows[arrowIndex].speedY == 0f) { //arrow stopped: end multi-arrow mode
            game.arrow.powerMode = -1;
            game.arrow.reset();
          }
        }
      }
    }

    if (game.arrow.flying) {      
      game.arrow.update();
    }    

    // Index birdIndex also selects the bird's score popup, dead body and falling body.
    // scorePopups, deadBodies and fallingBodies must therefore be at least as long as birds.
    for (int birdIndex=0; birdIndex<game.birds.length; birdIndex++) {//for birds
      game.birds[birdIndex].update();
      
      // The hit box half-size is the first bird sprite's size times the bird's scale divided by 3,
      // whatever the bird's type. For example, a width of 0.3 at scale 0.9 gives a half-width of
      // 0.09.
      float width = game.birdSprites[0][0].getWidth() * game.birds[birdIndex].scale/3f;      
      float height = game.birdSprites[0][0].getHeight() * game.birds[birdIndex].scale/3f;
      
      if (game.arrow.powerMode == 0 ) {       //multi-arrow mode
        for (int arrowIndex = 0; arrowIndex < game.arrows.length; arrowIndex++) {//for arrows
          // Only arrows inside the plus or minus 1.2 area can hit, matching the bounds drawGame
          // uses. The tolerance is a fifth of the arrow sprite width.
          if (game.arrows[arrowIndex].x < 1.2f && game.arrows[arrowIndex].x > -1.2f && game.arrows[arrowIndex].y < 1.2f && game.arrows[arrowIndex].y > -1.2f) //on screen condition
            if (boxHit(game.birds[birdIndex].x, game.birds[birdIndex].y, width, height, game.arrows[arrowIndex].x, game.arrows[arrowIndex].y, game.arrowSprite.getWidth()/5f)) {//arrow vs bird
              // A hit plays the bird's sound and sets the popup value to points times 10 before
              // adding it to the score. It then starts the dead and falling bodies and shows the
              // popup just below the bird with the bird's horizontal speed negated. reset comes
              // last because the earlier calls read the bird's position and speed.
              playBirdSound(game.birds[birdIndex].type);
              game.scorePopups[birdIndex].value=game.birds[birdIndex].points*10;
              game.score+=game.scorePopups[birdIndex].value;
              game.deadBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX/2f, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.deadBodySprites.length);
              game.fallingBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.fallingBodySprites.length);
              game.scorePopups[birdIndex].show(game.birds[birdIndex].x, game.birds[birdIndex].y-0.05f, -game.birds[birdIndex].speedX, 1);
              game.birds[birdIndex].reset();//reset bird
            }
        }
      }
      else if (game.arrow.powerMode != 3 && game.arrow.powerMode != 4) {//single arrow
        if (game.arrow.x < 1.2f && game.arrow.x > -1.2f && game.arrow.y < 1.2f && game.arrow.y > -1.2f) //on screen condition
          if (boxHit(game.birds[birdIndex].x, game.birds[birdIndex].y, width, height, game.arrow.x + game.arrow.tipOffsetX, game.arrow.y + game.arrow.tipOffsetY, game.arrowSprite.getWidth()/5f))
            if (game.arrow.flying) {//arrow vs bird
              playBirdSound(game.birds[birdIndex].type);
              game.scorePopups[birdIndex].value=game.birds[birdIndex].points*10;
              game.score+=game.scorePopups[birdIndex].value;
              game.deadBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX/2f, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.deadBodySprites.length);
              game.fallingBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.fallingBodySprites.length);
              game.scorePopups[birdIndex].show(game.birds[birdIndex].x, game.birds[birdIndex].y-0.05f, -game.birds[birdIndex].speedX, 1);
              game.birds[birdIndex].reset();              
              // onTouchGame reads hitCount. The arrow count drops on a shot only while hitCount is
              // below 3.
              game.arrow.hitCount++;
              game.arrow.hasHit=true;
            }
      }
      else {//drill or rocket power
        // Drill and rocket use half the power sprite's width as tolerance and have no on-screen
        // check. A parked power shot at (10, 10) lies far outside any bird box.
        float hit_r=0f;
        if (game.arrow.powerMode ==  3) //drill power
          hit_r = game.drillSprites[0].getWidth()/2f;
        else  
          hit_r = game.rocketSprite.getWidth()/2f;

        if (boxHit(game.birds[birdIndex].x, game.birds[birdIndex].y, width, height, game.powerShot.x, game.powerShot.y, hit_r)) {//power shot vs bird
          playBirdSound(game.birds[birdIndex].type);        
          game.scorePopups[birdIndex].value=game.birds[birdIndex].points*10;
          game.score+=game.scorePopups[birdIndex].value;
          game.fallingBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.fallingBodySprites.length);
          game.deadBodies[birdIndex].start(game.birds[birdIndex].x, game.birds[birdIndex].y, game.birds[birdIndex].speedX/2f, game.birds[birdIndex].scale, game.birds[birdIndex].type % game.deadBodySprites.length);
          game.scorePopups[birdIndex].show(game.birds[birdIndex].x, game.birds[birdIndex].y-0.05f, -game.birds[birdIndex].speedX, 1);
          game.birds[birdIndex].reset();
        }
      }
      
      // These updates run on every frame for every index, hit or not.
      game.scorePopups[birdIndex].update();
      game.fallingBodies[birdIndex].update();
      game.deadBodies[birdIndex].update();
      // Only falling bodies are reset here once they pass below -1.2. Dead bodies are left to
      // their own update.
      if (game.fallingBodies[birdIndex].y < -1.2f) {//falling body left the screen
        game.fallingBodies[birdIndex].reset();
      }
    }
    //arrow vs power-up item
    if(boxHit(game.powerUp.x, game.powerUp.y,game.bombPowerSprite.getWidth()/2f,game.bombPowerSprite.getHeight()/2f, game.arrow.x + game.arrow.tipOffsetX, game.arrow.y + game.arrow.tipOffsetY, game.arrowSprite.getWidth()/5f)){
      GameConfig.playPowerUpSound(game.context, R.raw.powercollect);   
      // The item's type becomes the arrow's power mode. Type -1 stops the item being drawn, and
      // the power timer restarts.
      // The speed factor is set back first, so that a slow mode cut short leaves no slowdown.
      GameConfig.speedFactor=1f;
      // Item types map straight onto modes: 0 multi-arrow, 1 bomb, 2 slow, 3 drill and 4 rocket.
      game.arrow.powerMode=game.powerUp.type;
      game.powerUp.type=-1;
      game.powerTimer=0;
      
      switch(game.arrow.powerMode){
        case 1://bomb 
            // The bomb scores and kills every bird whose y lies within plus or minus 1.2 in one
            // step. It then sets the mode straight back to -1, so the bomb has no timed phase.
            for (int index = 0; index < game.birds.length; index++) {//for bird
              if (game.birds[index].y > -1.2f && game.birds[index].y < 1.2f){                    
                  playBirdSound(game.birds[index].type);
                  game.scorePopups[index].value=game.birds[index].points*10;
                  game.score+=game.scorePopups[index].value;
                  game.fallingBodies[index].start(game.birds[index].x, game.birds[index].y, game.birds[index].speedX, game.birds[index].scale, game.birds[index].type % game.fallingBodySprites.length);
                  game.deadBodies[index].start(game.birds[index].x, game.birds[index].y, game.birds[index].speedX/2f, game.birds[index].scale, game.birds[index].type % game.deadBodySprites.length);
                  game.scorePopups[index].show(game.birds[index].x, game.birds[index].y-0.05f, -game.birds[index].speedX, 1);
                  game.birds[index].reset();
              }              
            }
          game.arrow.powerMode=-1;
          break;          
        case 3://drill
          // The drill and the rocket launch the same shared powerShot object with different
          // arguments. drawPowerShot and the bird loop use that object while powerMode stays at 3
          // or 4.
          game.powerShot.launch(0f,0f,0.035f,0f);
          break;
        case 4://rocket
          game.powerShot.launch(0.3f, -0.8f, 0f, 0.02f);
          break;
          
      }
      
      // The item is parked at (10, 10) with zero speed, well outside the plus or minus 1.2 drawing
      // area, until the next spawn.
      game.powerUp.x=game.powerUp.y=10f;
      game.powerUp.speed=0f;      
    }
    
    // The timed modes add one to powerTimer on every fourth frame and end once it passes 60, that
    // is after 61 steps or about 244 frames. Slow mode rewrites speedFactor every frame while it
    // lasts and sets it back to 1 when it ends.
    switch(game.arrow.powerMode){
      case 2:
        GameConfig.speedFactor=GameConfig.slowSpeedFactor;
        if(frameCount %4==0)
          game.powerTimer++;
        if(game.powerTimer>60){
          game.powerTimer=0;
          GameConfig.speedFactor=1f;
          game.arrow.powerMode=-1;
        }
        break;
      case 3:
      case 4:
        game.powerShot.update();          
        if(frameCount %4==0)
          game.powerTimer++;
        if(game.powerTimer>60){
          game.powerTimer=0;
          game.arrow.powerMode=-1;
          // The finished power shot is relaunched at (10, 10) with zero speed, which takes it off
          // screen.
          game.powerShot.launch(10f,10f,0f,0f);
        }          
        break;        
    }
    
    
    
    
    //respawn birds that left the screen
    spawnBirds();
    
    // The timer counts every frame, so with the modulo below an item appears every 500 frames.
    game.powerUp.timer++;
    // The type lies in 0..4, each one that drawGame draws. A new item comes every 500 counts of
    // powerUp.timer.
    if(game.powerUp.timer%500==0)
      game.powerUp.spawn(game.randomRange(-0.2f,0.8f), 1.2f, -0.025f,  GameConfig.random.nextInt(5));

    // This runs even while the item is parked. It stays off screen because its speed was set to
    // zero when it was picked up.
    game.powerUp.update();
    
    // Reaching level times 250 raises the level by one and shows the banner at the centre. For
    // example, at level 2 the target is 500; a score of 520 moves to level 3 with a target of 750.
    // Only one level is gained per frame, even after a large jump in score.
    if ((game.score >= game.level*250)) {
      game.level++;
      game.levelUpBanner.show(0f,0f,0.01f,1);
    }
    
    // The banner moves only while it is inside the visible area.
    if ( (game.levelUpBanner.y > -1.2 && game.levelUpBanner.y < 1.2f))
      game.levelUpBanner.update();

    // The high score follows the live score while playing.
    if (game.score > game.highScore) {//new record
      game.highScore=game.score;
    }
    if (frameCount>500000) {          
      frameCount=0;
    }
    
  }

  /**
   * Draws the static title, play button and both side panels, then the highlight for
   * selectedButton, the corner art and the two toggle icons turned by their iconAngle. The offsets
   * +0.4, +0.05 and -0.3 from each panel must match the hit boxes in onTouchMenu.
   */
  void drawMenu(GL10 gl) {    
    drawSprite(gl, game.titleSprite, 0, 0f);
    
    drawSprite (gl, game.playButtonSprites[0], 0f, -0.5f);
    drawSprite (gl, game.menuPanelSprite, game.leftMenu.x, game.leftMenu.y);
    drawSprite (gl, game.menuPanelSprite,  game.rightMenu.x,  game.rightMenu.y);
    drawSprite (gl, game.rateButton,  game.leftMenu.x,  game.leftMenu.y+0.4f);
    drawSprite (gl, game.shareButton,  game.leftMenu.x,  game.leftMenu.y+0.05f);
    drawSprite (gl, game.moreGamesButton,  game.leftMenu.x,  game.leftMenu.y-0.3f);
    
    if (GameConfig.soundEnabled)
      drawSprite (gl, game.soundSprites[0],  game.rightMenu.x,  game.rightMenu.y+0.4f);
    else
      drawSprite (gl, game.soundSprites[1],  game.rightMenu.x,  game.rightMenu.y+0.4f);
    drawSprite(gl, game.helpButton,  game.rightMenu.x,  game.rightMenu.y+0.05f);
    drawSprite (gl, game.aboutButton,  game.rightMenu.x,  game.rightMenu.y-0.3f);

    // The highlight values match those set in onTouchMenu: 1 is play, 2 to 4 are the left panel
    // from top to bottom, and 5 to 7 are the right panel.
    switch (game.selectedButton) {    
    case 1: //start
      drawSprite(gl, game.playButtonSprites[1],0f,-0.5f); 
      break;
    case 2:
      drawSprite(gl, game.highlightSprite, game.leftMenu.x, game.leftMenu.y+0.4f);
      break;
    case 3:
      drawSprite(gl, game.highlightSprite, game.leftMenu.x, game.leftMenu.y+0.05f);
      break;
    case 4:
      drawSprite (gl, game.highlightSprite, game.leftMenu.x, game.leftMenu.y-0.3f);
      break;
    case 5:
      drawSprite(gl, game.highlightSprite, game.rightMenu.x, game.rightMenu.y+0.4f);
      break;
    case 6:
      drawSprite(gl, game.highlightSprite, game.rightMenu.x, game.rightMenu.y+0.05f);
      break;
    case 7:
      drawSprite (gl, game.highlightSprite, game.rightMenu.x, game.rightMenu.y-0.3f);
      break;
    default:
      break;
    }

    // A corner's centre is set at -1 or 1 plus or minus half of corner sprite 0's size, so its
    // edges sit on the screen corner. Both corners use sprite 0's size.
    drawSprite(gl, game.cornerSprites[0], -1f+game.cornerSprites[0].getWidth()/2f, -1f+game.cornerSprites[0].getHeight()/2f);//left bottom corner
    drawSprite(gl, game.cornerSprites[1], 1f-game.cornerSprites[0].getWidth()/2f, -1f+game.cornerSprites[0].getHeight()/2f);//right bottom corner

    drawSpriteTurned(gl, game.leftMenuButton, -0.85f, -0.8f, game.leftMenu.iconAngle);
    drawSpriteTurned(gl, game.rightMenuButton, 0.85f, -0.8f, game.rightMenu.iconAngle);
    
    // The panels move after they are drawn, so each slide step shows on the next frame.
    game.leftMenu.update();
    game.rightMenu.update();
  }  
  
  /**
   * Stretches by the same factor on both axes, keeping the sprite's aspect ratio.
   */
  void drawSpriteSquare(GL10 gl, Sprite sp, float x, float y, float scale) {
    sp.drawStretched(gl, x, y, scale, scale);
  }

  boolean onTouchMenu(MotionEvent event) {
    // Cleared on every event, so the highlight follows the finger and disappears when it moves off
    // a button.
    game.selectedButton = 0;
    // The toggle icons react only on ACTION_DOWN, so one tap flips a panel once. The opened flag
    // and the sign of the 0.05 speed together set which way the panel slides.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {//toggle the side menus
      if (boxHit (-0.85f, -0.8f, game.leftMenuButton.getWidth()*0.3f, (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f)) {
        if (game.leftMenu.opened == 1) {
          game.leftMenu.opened=0;
          game.leftMenu.speed=-0.05f;
        }        
        else {
          game.leftMenu.opened=1;
          game.leftMenu.speed=0.05f;
        }        
      }
      if (boxHit (+0.85f, -0.8f, game.rightMenuButton.getWidth()*0.3f,  (0.3 * game.rightMenuButton.getHeight()), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f)) {     
        if (game.rightMenu.opened==1) {
          game.rightMenu.opened = 0;
          game.rightMenu.speed=-0.05f;
        }
        else {
          game.rightMenu.opened=1;
          game.rightMenu.speed=0.05f;
        }        
      }
    }


    if (boxHit (0f, -0.5f, game.playButtonSprites[0].getWidth()*0.4f,  game.playButtonSprites[0].getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;//play button

    // Panel buttons count only while the panel is open and has slid above y -0.5. All six panel
    // hit boxes use the height of the left menu toggle icon.
    if (game.leftMenu.opened == 1 && game.leftMenu.y > -0.5f) {
      if (boxHit (game.leftMenu.x, game.leftMenu.y+0.4f, game.rateButton.getWidth() *0.3f, (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 2;
      if (boxHit (game.leftMenu.x, game.leftMenu.y+0.05f, game.shareButton.getWidth()*0.3f, (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 3;
      if (boxHit (game.leftMenu.x, game.leftMenu.y-0.3f, game.moreGamesButton.getWidth()*0.3f, (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 4;
    }
    if (game.rightMenu.opened==1 && game.rightMenu.y > -0.5f) {
      if (boxHit (game.rightMenu.x, game.rightMenu.y+0.4f, game.rateButton.getWidth() *0.3f,  (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 5;
      if (boxHit (game.rightMenu.x, game.rightMenu.y+0.05f, game.rateButton.getWidth() *0.3f,  (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 6;
      if (boxHit (game.rightMenu.x, game.rightMenu.y-0.3f, game.rateButton.getWidth() *0.3f, (game.leftMenuButton.getHeight()*0.3f), toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
        game.selectedButton = 7;
    }

    // Acts on the button under the finger when it lifts, so sliding off a button before release
    // cancels the press.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      switch (game.selectedButton) {        
      case 1:
        // Play starts the music, resets the game with 1 and enters the game state.
        GameConfig.playMusic(game.context, R.raw.background);
        game.resetGame(1);
        GameConfig.state=5;
        break;
      case 2://rate
        rateGame();
        break;
      case 3://share
        shareGame();
        break;
      case 4:
        openDeveloperPage();
        break;
      case 5:
        // Only the flag flips here. No music starts or stops from the menu.
        GameConfig.soundEnabled=!GameConfig.soundEnabled;
        
        break;
      case 6:
        GameConfig.state=7;
        break;
      case 7:
        GameConfig.state=9;          
        break;
      default:
        break;
      }
      game.selectedButton = 0;
    }

    return true;
  }

  /**
   * Starts from 1.2, so a spawn lands at least 1.8 high even when every bird is lower. For
   * example, if the highest bird is at 1.5, the next spawn goes to 2.1.
   */
  float highestBirdY() {
    float result = 1.2f;
    for (int i = 0; i < game.birds.length; i++) {
      if (game.birds[i].y>result)
        result = game.birds[i].y;
    }
    return result;
  }

  /**
   * Serves the high score (4), help (7) and about (9) states with one background, two bottom
   * buttons and the promo. Only the title and text change with the state.
   */
  void drawInfoPanel(GL10 gl) {
    drawSprite(gl, game.gameBackground, 0, 0f);
    drawSprite (gl, game.panelBackground, 0, 0f);

    drawSprite(gl, game.moreGamesButton, -0.45f, -0.35f);
    drawSprite(gl, game.backButton, 0.45f, -0.35f);

    if (GameConfig.state==7) {      
      drawSprite (gl, game.helpTitleSprite, 0f, 0.4f);
      drawSprite (gl, game.helpTextSprite, 0f, 0.2f);
    }
    
    
    if (GameConfig.state==9) {      
      drawSprite (gl, game.aboutTitleSprite, 0f, 0.4f);
      drawSprite (gl, game.aboutTextSprite, 0f, -0.125f);
    }
    
    
    if (GameConfig.state==4) {
      drawSprite (gl, game.highScoreSprite, 0f, 0.4f);

      String numStr=""+game.highScore;
      float width = numStr.length()*(game.digitSprites[0].getWidth()/2f);      
      // The number is centred near x 0.02 by subtracting half its drawn width. For example, 3
      // digits with a digit width of 0.1 give a width of 0.15, so drawing starts at -0.13.
      drawNumber(gl, game.highScore, 0.02f - width, 0.0f );
    }


    // The values 1 and 2 match the hit boxes in onTouchInfo and onTouchHighScore.
    if (game.selectedButton==1) {
      drawSprite(gl, game.highlightSprite, -0.45f, -0.35f);
    }
    if (game.selectedButton==2) {
      drawSprite(gl, game.highlightSprite, 0.45f, -0.35f);
    }

    drawPulsingPromo(gl, 0.8f, 0.2f);

    
  }

  void drawSpriteFaded(GL10 gl, Sprite sp, float x, float y, float alpha) {
    sp.drawScaledAlpha(gl, x, y, 1f, alpha);
  }

  /**
   * Both bottom buttons use the back button's size for their hit box. The promo box is tested
   * last, so where it overlaps a button it wins.
   */
  boolean onTouchInfo(MotionEvent event) {
    game.selectedButton = 0;
    if (boxHit (-0.45f, -0.35f, game.backButton.getWidth()*0.5f,  game.backButton.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;
    if (boxHit (0.45f, -0.35f, game.backButton.getWidth()*0.5f,  game.backButton.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 2;

    if (boxHit (0.8f, 0.2f, game.promoSprite.getWidth()*0.5f,  game.promoSprite.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 100;


    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (game.selectedButton == 1) {
        openDeveloperPage();
      }
      // Back always returns to the menu from help or about.
      if (game.selectedButton == 2) {
        GameConfig.state=3;
      }
      if (game.selectedButton==100) {
        openMarketPage(GameConfig.promoAppId);
      }
      game.selectedButton = 0;
    }    
    return true;
  }

  /**
   * Uses this class's package name as the store id.
   */
  void rateGame() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent .setData(Uri.parse("market://details?id=" + this
        .getClass().getPackage().getName()));
    game.context.startActivity(intent);
  }

  /**
   * The entry rows sit at y 0.15, -0.06 and -0.27. onTouchPause tests the same points, and the
   * selectedButton values 1 to 5 match the cases below.
   */
  void drawPause(GL10 gl) {
    drawSprite(gl, game.gameBackground, 0, 0f);
    drawSprite (gl, game.panelBackground, 0, 0f);

    drawSprite (gl, game.pauseTitleSprite, 0f, 0.4f);
      drawSprite (gl, game.resumeSprite, 0f, 0.15f);
      drawSprite (gl, game.mainMenuSprite, 0f, -0.06f);      
      drawSprite (gl, game.highScoreSprite, 0f, -0.27f);

      drawSprite(gl, game.moreGamesButton, -0.45f, -0.35f);
      drawSprite(gl, game.soundSprites[GameConfig.soundEnabled?0:1], 0.45f, -0.35f);
    
    switch (game.selectedButton) {
    case 1:
      drawSprite(gl, game.entryHighlightSprite, 0f, 0.15f);
      break;
    case 2:
      drawSprite(gl, game.entryHighlightSprite , 0f, -0.06f);
      break;
    case 3:
      drawSprite(gl, game.entryHighlightSprite, 0f, -0.27f);
      break;
    case 4:
      drawSprite(gl, game.highlightSprite, -0.45f, -0.35f);
      break;
    case 5://(audio)
      drawSprite(gl, game.highlightSprite, 0.45f, -0.35f);
      break;    
    default:
      break;
    }

    drawPulsingPromo(gl, 0.8f, 0.2f);

    
  }

  /**
   * The high score panel has only the two bottom buttons; its promo is drawn but not tested here.
   * Back returns to GameConfig.previousState, so every way into state 4 must set previousState
   * first, as the pause and game-over handlers do.
   */
  boolean onTouchHighScore(MotionEvent event) {
    game.selectedButton = 0;
    if (boxHit (-0.45f, -0.35f, game.backButton.getWidth()*0.5f,  game.backButton.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;
    if (boxHit (0.45f, -0.35f, game.backButton.getWidth()*0.5f,  game.backButton.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 2;

    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (game.selectedButton == 1)
        openDeveloperPage();
      if (game.selectedButton == 2) {
        GameConfig.state= GameConfig.previousState;
      }
      game.selectedButton = 0;
    }    
    return true;
  }
  
    

  /**
   * Opens the developer page as an ACTION_VIEW web URI.
   */
  void openDeveloperPage(){
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
      game.context.startActivity(intent);
  }
  
  /**
   * Same layout as drawPause, with play-again in the top row and the rate button in the lower
   * right.
   */
  void drawGameOver(GL10 gl) {
    drawSprite(gl, game.gameBackground, 0, 0f);
    drawSprite (gl, game.panelBackground, 0, 0f);

    drawSprite (gl, game.gameOverTitleSprite, 0f, 0.4f);

    drawSprite (gl, game.playAgainSprite, 0f, 0.15f);
    drawSprite (gl, game.mainMenuSprite, 0f, -0.06f);

    drawSprite (gl, game.highScoreSprite, 0f, -0.27f);

    drawSprite(gl, game.moreGamesButton, -0.45f, -0.35f);
    drawSprite(gl, game.rateButton, 0.45f, -0.35f);


    switch (game.selectedButton) {
      case 1:
        drawSprite(gl, game.entryHighlightSprite, 0f, 0.15f);
        break;
      case 2:
        drawSprite(gl, game.entryHighlightSprite, 0f, -0.06f);
        break;
      case 3:
        drawSprite(gl, game.entryHighlightSprite, 0f, -0.27f);
        break;
      case 4:
        drawSprite(gl, game.highlightSprite, -0.45f, -0.35f);
        break;
      case 5:
        drawSprite(gl, game.highlightSprite, 0.45f, -0.35f);
        break;    
      default:
        break;
    }

    drawPulsingPromo(gl, 0.8f, 0.2f);

    
  }

  /**
   * All the boxes here are sized at 0.4 of a sprite's width and height. The fifth box is sized
   * from the back button but sits where the sound toggle is drawn.
   */
  boolean onTouchPause(MotionEvent event) {
    game.selectedButton = 0;
    if (boxHit (0f, 0.15f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;
    if (boxHit (0f, -0.06f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 2;
    if (boxHit (0f, -0.27f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 3;
    if (boxHit (-0.45f, -0.35f, game.moreGamesButton.getWidth()*0.4f,  game.moreGamesButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 4;
    if (boxHit (0.45f, -0.35f, game.backButton.getWidth()*0.4f,  game.backButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 5;
    if (boxHit (0.8f, 0.2f, game.promoSprite.getWidth()*0.4f,  game.promoSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 100;


    if (event.getAction() == MotionEvent.ACTION_UP) {
      switch(game.selectedButton){
        // Resume restarts the music only when sound is on, then returns to play without resetting
        // the game.
        case 1:
          if (GameConfig.soundEnabled)
            GameConfig.playMusic(game.context, R.raw.background);
          else
            GameConfig.stopMusic();
          GameConfig.state=5;
          break;
        case 2:
          GameConfig.state=3;
          break;
        case 3:
          // Stores the pause state so that the high score panel's back button returns here.
          GameConfig.previousState = GameConfig.state;
          GameConfig.state=4;          
          break;
        case 4:
          openDeveloperPage();
          break;    
        case 5:
          GameConfig.soundEnabled=!GameConfig.soundEnabled;
          break;    
        case 100:
          
        openMarketPage(GameConfig.promoAppId);
        break;
      }
      game.selectedButton = 0;
    }
    return true;
  }
  /**
   * Sends a plain-text message through the system chooser. The text ends with a market link built
   * from this class's package name.
   */
  void shareGame() {
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.setType("text/plain");
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Birds Hunt");
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "In this game you are a arrow shooter to save your farm! Install the best free game" + 
    "market://details?id="+this.getClass().getPackage().getName());
    try {
      game.context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    } 
    catch (ActivityNotFoundException ex) {
      Toast.makeText(Bow.instance, 
      "There are no email clients installed.", 
      Toast.LENGTH_SHORT).show();
    }
  }
  
  
  

  /**
   * Draws back to front: background, shooter, arrows, birds, falling bodies, dead bodies,
   * power-up, power shot, popups, banner and the on-screen controls. It then calls updateGame. The
   * shooter frame is power modulo the number of shooter sprites, and every rotation converts
   * radians to degrees and subtracts 180.
   */
  void drawGame(GL10 gl) {
    drawSprite(gl, game.gameBackground, 0, 0f);

    //shooter
    drawSpriteTurned(gl, game.shooterSprites[game.shooter.power%game.shooterSprites.length], game.shooter.x, game.shooter.y, (float)(Math.toDegrees(game.shooter.angle))-180);

    //arrows 
    if (game.arrow.powerMode ==  0) {
      for (int index = 0; index < game.arrows.length; index++) {
        if (game.arrows[index].active && game.arrows[index].x < 1.2f && game.arrows[index].x > -1.2f && game.arrows[index].y < 1.2f && game.arrows[index].y > -1.2f) {
          drawSpriteTurned(gl, game.arrowSprite, game.arrows[index].x, game.arrows[index].y, (float)(Math.toDegrees(game.arrows[index].angle))-180);
        }
      }
    }
    //single arrow
    if (game.arrow.flying && game.arrow.x < 1.2f && game.arrow.x > -1.2f && game.arrow.y < 1.2f && game.arrow.y > -1.2f) {
        drawSpriteTurned(gl, game.arrowSprite, game.arrow.x, game.arrow.y, (float)(Math.toDegrees(game.arrow.angle))-180);
    }

    //birds
    for (int i=0; i<game.birds.length; i++) {
      // The animation frame changes every 2 frames. The frame count is taken from bird set 0 for
      // every type.
      if (game.birds[i].y < 1.2f && game.birds[i].y > -1.2f)
        drawSpriteSquare(gl, game.birdSprites[game.birds[i].type][((frameCount/2)%(game.birdSprites[0].length))], game.birds[i].x, game.birds[i].y, game.birds[i].scale);
    }

    //falling body
    for (int i = 0; i < game.fallingBodies.length; i++) {
      if (game.fallingBodies[i].x < 1.2f && game.fallingBodies[i].x > -1.2f && game.fallingBodies[i].y < 1.2f && game.fallingBodies[i].y > -1.2f) {
        // Falling bodies are drawn 0.3 smaller than their own scale on both axes.
        drawSpriteFull(gl, game.fallingBodySprites[game.fallingBodies[i].type], game.fallingBodies[i].x, game.fallingBodies[i].y, game.fallingBodies[i].rotation, 0, 0, game.fallingBodies[i].scale-0.3f, game.fallingBodies[i].scale-0.3f);
      }
    }

    //dead body
    for (int i=0; i<game.deadBodies.length; i++) {
      if (game.deadBodies[i].x < 1.2f && game.deadBodies[i].x > -1.2f && game.deadBodies[i].y < 1.2f && game.deadBodies[i].y > -1.2f) {
        // Each dead body is drawn as two halves 0.05 either side of its x. The halves turn in
        // opposite directions, and the type is taken modulo 4 to pick the sprites.
        drawSpriteRotated( gl, game.deadBodySprites[game.deadBodies[i].type%4], game.deadBodies[i].x -0.05f, game.deadBodies[i].y,  -game.deadBodies[i].rotation, game.deadBodies[i].scaleX, game.deadBodies[i].scaleY);//dead body
        drawSpriteRotated( gl, game.wingSprites[game.deadBodies[i].type%4], game.deadBodies[i].x +0.05f, game.deadBodies[i].y,  game.deadBodies[i].rotation, game.deadBodies[i].scaleX, game.deadBodies[i].scaleY );//wing
      }
    }

    //power up
    if ((game.powerUp.x > -1.2f && game.powerUp.x < 1.2f && game.powerUp.y > -1.2f && game.powerUp.y < 1.2f && game.powerUp.type >= 0)) {
      // A type of -1 means the item was collected and is skipped by the condition above. The
      // animated items change frame every 5 frames.
      switch (game.powerUp.type) {
      case 0: //multi-arrow
        drawSprite (gl, game.multiArrowPowerSprites[((frameCount/5)%(game.multiArrowPowerSprites.length))], game.powerUp.x, game.powerUp.y);
        break;
      case 1: //bomb
        drawSprite (gl, game.bombPowerSprite, game.powerUp.x, game.powerUp.y);
        break;
      case 2:
        drawSprite (gl, game.slowPowerSprite, game.powerUp.x, game.powerUp.y);
        break;
      case 3: //drill
        drawSprite (gl, game.drillSprites[((frameCount/5)%(game.drillSprites.length))], game.powerUp.x, game.powerUp.y);
        break;
      case 4: //rocket
        drawSprite (gl, game.rocketPowerSprite, game.powerUp.x, game.powerUp.y);
        break;
      }
    }

    drawPowerShot(gl);


    //score popups
    for (int i=0; i<game.scorePopups.length; i++) {
      if (game.scorePopups[i].x< 1.2f && game.scorePopups[i].x > -1.2f && game.scorePopups[i].y < 1.2f && game.scorePopups[i].y > -1.2f)      
        drawNumberFaded(gl, game.scorePopups[i].value, game.scorePopups[i].x, game.scorePopups[i].y, game.scorePopups[i].alpha);
    }

    if (game.levelUpBanner.x< 1.2f && game.levelUpBanner.x > -1.2f && game.levelUpBanner.y < 1.2f && game.levelUpBanner.y > -1.2f)
      drawSpriteFaded(gl, game.levelUpSprite, game.levelUpBanner.x, game.levelUpBanner.y, game.levelUpBanner.alpha);

    drawSprite (gl, game.pauseButton, -0.92f, 0.55f);//pause
    drawSprite (gl, game.soundSprites[GameConfig.soundEnabled?0:1], -0.92f, 0.25f);//audio on/off

    switch (game.selectedButton) {
    case 1: //pause
      drawSprite(gl, game.highlightSprite, -0.92f, 0.55f);
      break;
    case 2: //audio on/off
      drawSprite(gl, game.highlightSprite, -0.92f, 0.25f);
      break;
    default:
      break;
    }
    
    drawSprite(gl, game.scoreLabelSprite, -0.68f, 0.9f);

    // The score is centred on x -0.55 by subtracting half its width. For example, 1250 with a
    // digit width of 0.08 gives 0.16, so drawing starts at -0.71.
    String numStr=""+game.score;
    float scoreWidth = numStr.length()*(game.digitSprites[0].getWidth()/2f);
    drawNumber(gl, game.score, -0.55f-scoreWidth, 0.9f );

    drawSprite(gl, game.arrowIconSprite, -0.74f, -0.9f);
    drawNumber(gl, game.arrowCount, -0.65f, -0.9f);

    drawSprite(gl, game.targetLabelSprite, 0.695f, 0.9f);
    
    // The target shown is the same level times 250 that updateGame checks, centred on x 0.84.
    String targetStr=""+(game.level*250);
    float targetWidth = targetStr.length()*(game.digitSprites[0].getWidth()/2f);
    drawNumber(gl, game.level*250,0.84f-targetWidth, 0.9f ); //next level target

    
    updateGame();
  }
  
  /**
   * Mirrors onTouchPause, except that the top row restarts the game with resetGame(1) and the
   * lower right button rates the game. Its promo box uses 0.5 of the sprite's size rather than
   * 0.4.
   */
  boolean onTouchGameOver(MotionEvent event) {
    game.selectedButton = 0;
    if (boxHit (0f, 0.15f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;
    if (boxHit (0f, -0.06f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 2;
    if (boxHit (0f, -0.27f, game.entryHighlightSprite.getWidth()*0.4f,  game.entryHighlightSprite.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 3;
      
    if (boxHit (-0.45f, -0.35f, game.moreGamesButton.getWidth()*0.4f,  game.moreGamesButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 4;
    if (boxHit (0.45f, -0.35f, game.backButton.getWidth()*0.4f,  game.backButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 5;
    if (boxHit (0.8f, 0.2f, game.promoSprite.getWidth()*0.5f,  game.promoSprite.getHeight()*0.5f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 100;


    if (event.getAction() == MotionEvent.ACTION_UP) {
      switch(game.selectedButton){
        case 1:
          if (GameConfig.soundEnabled)
            GameConfig.playMusic(game.context, R.raw.background);
          else
            GameConfig.stopMusic();
          game.resetGame(1);
          GameConfig.state=5;
          break;
        case 2:
          GameConfig.state=3;
          break;
        case 3:
          // Stores this game-over state so that the high score panel's back button returns here.
          GameConfig.previousState = GameConfig.state;
          GameConfig.state=4; 
          break;
        case 4:
          openDeveloperPage();
        break;    
        case 5:
          rateGame();          
          break;  
        case 100:
          openMarketPage(GameConfig.promoAppId);
        break;
      }
      game.selectedButton = 0;
    }
    
    return true;
  }  


  /**
   * Draws the power shot only while the arrow is in drill (3) or rocket (4) mode. The drill
   * animation advances every 5 frames, as the drill power-up's does.
   */
  void drawPowerShot(GL10 gl) {
    switch (game.arrow.powerMode) {
    case 3 :
      drawSprite (gl, game.drillSprites[((frameCount/5)%(game.drillSprites.length))], game.powerShot.x, game.powerShot.y);//drill
      break;
    case 4 :
      drawSprite (gl, game.rocketSprite, game.powerShot.x, game.powerShot.y);//rocket
      break;
    }
  }

  /**
   * First handles the pause and sound buttons, then aiming and shooting. On ACTION_UP
   * selectedButton is cleared before the aiming block, so every release reaches the shooting code
   * below.
   */
  boolean onTouchGame(MotionEvent event) {
    game.selectedButton = 0;
    if (boxHit (-0.92f, 0.55f, game.pauseButton.getWidth()*0.4f, game.pauseButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 1;
    if (boxHit (-0.92f, 0.25f, game.soundSprites[0].getWidth()*0.4f, game.pauseButton.getHeight()*0.4f, toGlX(event.getX ()), toGlY(event.getY ()), 0.05f))
      game.selectedButton = 2;
       
    if (event.getAction() == MotionEvent.ACTION_UP) {
      switch(game.selectedButton){
        case 1: //pause
          GameConfig.stopMusic();
          GameConfig.state=6;
          break;
        case 2:
          GameConfig.soundEnabled=!GameConfig.soundEnabled;
          if (GameConfig.soundEnabled)
            GameConfig.playMusic(game.context, R.raw.background);
          else
            GameConfig.stopMusic();
          break;
      }
      game.selectedButton = 0;
    }
    
    


    // No aiming or shooting happens while a drill or rocket is active.
    if (game.selectedButton == 0 && (game.arrow.powerMode!= 3) && (game.arrow.powerMode!= 4)) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // Aiming needs the main arrow at rest and not flying, and the finger at GL x -0.4 or less,
        // which is the left 30 percent of the screen.
        if(game.arrow.speedX==0 && game.arrow.speedY==0 && !game.arrow.flying && toGlX(event.getX ()) <= -0.4f){
          // The angle points from the shooter to the finger. Power is the drag distance divided by
          // 0.05, clamped to the range 1 to 11. For example, a distance of 0.3 gives power 6, and
          // 0.8 would give 16, clamped to 11.
          game.arrow.angle = game.shooter.angle = Math.atan2( (toGlY(event.getY ()) - game.shooter.y ), (toGlX (event.getX ()) - game.shooter.x));
          //calculate power
          float dx = toGlX (event.getX ()) - game.shooter.x;
          float dy = toGlY (event.getY ()) - game.shooter.y;
          game.shooter.power = (int)( Math.sqrt(   ((dx*dx)+(dy*dy))   )/0.05f); 
          if (game.shooter.power <= 0) 
            game.shooter.power = 1;                  
          if (game.shooter.power > 11) 
            game.shooter.power = 11;                  
        }
         
        break;
      case MotionEvent.ACTION_UP:
          // The arrow flies opposite the drag direction, at power times 0.0095 per step. For
          // example, power 6 gives a speed of 0.057.
          if(game.arrow.speedX==0 && game.arrow.speedY==0 && game.shooter.power>0){
              GameConfig.playShotSound(game.context, R.raw.arrowshoot);              
              game.arrow.speedX= -(float) (  (Math.cos(game.shooter.angle)  *  (game.shooter.power*0.0095f)     ));
              game.arrow.speedY = -(float)(  (Math.sin(game.shooter.angle)  *  (game.shooter.power*0.0095f)     ));
              
              game.arrow.flying=true;
              // After three hits by this arrow, shots stop costing arrows.
              if(game.arrow.hitCount < 3)
                game.arrowCount--;
              
              // In multi-arrow mode every arrow in the set is launched with the shooter's x and a
              // y of 0.6 minus 0.25 times its index (0.6, 0.35, 0.1 and so on), with the main
              // arrow's speeds. The main arrow's flying flag is cleared, so only the set is drawn
              // and scores. Its speeds stay non-zero, which blocks new aiming until the mode ends
              // and the arrow is reset.
              switch(game.arrow.powerMode){
                case 0:
                  //fire the whole set of arrows
                  for (int i = 0; i < game.arrows.length; i++) {
                    game.arrows[i].angle = game.shooter.angle;  
                    game.arrows[i].launch(game.shooter.x, 0.6f-(i*0.25f) , game.arrow.speedX, game.arrow.speedY);
                    game.arrows[i].active=true;
                    game.arrow.flying=false;
                  }
                 break;
             }      
            
            // Power goes back to zero so that a further release does not fire again before the
            // player aims.
            game.shooter.power = 0;
          }
        break;
      default:
        break;
      }
    }

    return true;
  }
}
