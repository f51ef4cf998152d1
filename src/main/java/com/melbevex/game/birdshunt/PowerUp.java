/*
 * Moves the item by speed each update, so a negative speed makes it fall. Once below -1.2 it is
 * parked at 10,10 and stopped.
 */
package com.melbevex.game.birdshunt;

/** The falling power-up item. type -1 is none; below the screen it rests at 10,10. */
public class PowerUp {
  float x = 10f;
  float y = 10f;
  float speed = 0f;
  int type = -1;
  // counts updates; an item spawns every 500
  int timer = 0;

  public void spawn(float x, float y, float speed, int type) {
    this.x = x;
    this.y = y;
    this.speed = speed;
    this.type = type;
  }

  public void update() {
    y += speed;
    if (y < -1.2f) {
      x = y = 10f;
      speed = 0f;
    }
  }
}
