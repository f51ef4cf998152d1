/*
 * Holds one falling bird. spawn places it and sets its score to type + 1. update moves it by its
 * speed times the shared GameConfig.speedFactor, so lowering that factor slows every bird at once.
 */
package com.melbevex.game.birdshunt;

/** A bird that falls through the screen, some drifting sideways. It waits below -1.2 to respawn. */
public class Bird {
  float x = 0f;
  float y = -2f;
  float speedX = 0f;
  float speedY = 0f;
  float scale = 1f;
  int type = 0;
  int points = 1;

  public void spawn(float x, float y, float speedX, float speedY, float scale, int type) {
    this.x = x;
    this.y = y;
    this.speedX = speedX;
    this.speedY = speedY;
    this.scale = scale;
    this.type = type;
    points = type + 1;
  }

  public void update() {
    x += speedX * GameConfig.speedFactor;
    y += speedY * GameConfig.speedFactor;
  }

  public void reset() {
    y = -2f;
    speedX = speedY = 0f;
  }
}
