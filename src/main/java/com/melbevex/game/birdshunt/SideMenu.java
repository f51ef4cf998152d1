/*
 * Each update moves the panel by speed and clamps it to SHUT_Y..OPEN_Y, stopping it at either end.
 */
package com.melbevex.game.birdshunt;

/**
 * A side menu panel that slides up from below the screen to rest at OPEN_Y while opened is 1,
 * and back down when it is 0. iconAngle is the turn of its corner button, 0 to 180 degrees.
 */
public class SideMenu {
  static final float OPEN_Y = 0.2f;
  static final float SHUT_Y = -1.6f;

  float x;
  float y = SHUT_Y;
  int opened = 0;
  float speed = 0f;
  float iconAngle = 0f;

  public SideMenu(float x) {
    this.x = x;
  }

  public void update() {
    y += speed;
    if (y > OPEN_Y) {
      y = OPEN_Y;
      speed = 0f;
    }
    if (y < SHUT_Y) {
      y = SHUT_Y;
      speed = 0f;
    }
    // iconAngle follows y. Halfway, at y -0.7, it is 0.9 / 1.8 × 180 = 90 degrees.
    iconAngle = (y - SHUT_Y) / (OPEN_Y - SHUT_Y) * 180f;
  }
}
