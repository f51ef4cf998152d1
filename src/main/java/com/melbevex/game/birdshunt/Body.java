/*
 * Moves a hit bird's remains each update. A parked body, with x at 10, is skipped by the x > 5
 * check until start places it again.
 */
package com.melbevex.game.birdshunt;

/**
 * What is left of a bird that was hit. A falling body tumbles down out of the screen; a dead body
 * spins its two halves apart as it shrinks away. Both rest at 10,10.
 */
public class Body {
  float x = 10f;
  float y = 10f;
  float speedX = 0f;
  float speedY = 0f;
  float rotation = 0f;
  float scale = 1f;
  float scaleX = 1f;
  float scaleY = 1f;
  int type = 0;
  final boolean falls;

  public Body(boolean falls) {
    this.falls = falls;
  }

  public void start(float x, float y, float speedX, float scale, int type) {
    this.x = x;
    this.y = y;
    this.speedX = speedX;
    this.speedY = 0f;
    this.scale = scaleX = scaleY = scale;
    this.type = type;
    rotation = 0f;
  }

  public void update() {
    if (x > 5f)
      return;
    x += speedX;
    rotation += 6f;
    if (falls) {
      // Each update adds 0.003 of downward speed, so the fall quickens.
      speedY -= 0.003f;
      y += speedY;
    }
    else {
      // From scale 1, shrinking by 0.94 an update goes below 0.05 after 49 updates, and the body
      // then parks itself.
      scaleX *= 0.94f;
      scaleY *= 0.94f;
      if (scaleX < 0.05f)
        reset();
    }
  }

  public void reset() {
    x = y = 10f;
    speedX = speedY = 0f;
  }
}
