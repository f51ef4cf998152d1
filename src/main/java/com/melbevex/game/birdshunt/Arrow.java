/*
 * Moves one arrow a frame at a time. launch sets its place and speed. update steps it, and for an
 * arrow with a home shooter it bends the flight by GRAVITY and turns the angle with it. update
 * also keeps the tip offset in line with the angle, and resets the arrow once it leaves the ±1.2
 * box. reset keeps the run of hits: a flight without a hit sets hitCount back to 0. A rest with
 * the quiver empty and fewer than three hits in a row sets the shared state to 8, game over.
 */
package com.melbevex.game.birdshunt;

/**
 * An arrow, one of a multi-arrow set, or the power shot of the drill and rocket. Arrows fly under
 * a little gravity and come to rest at the shooter once they leave the screen; the power shot
 * flies straight and rests off screen at 10,10.
 */
public class Arrow {
  static final float GRAVITY = 0.001f;

  float x = 10f;
  float y = 10f;
  float speedX = 0f;
  float speedY = 0f;
  // points away from the flight, as the shooter's angle does
  double angle = Math.PI;
  // where the tip is, seen from the arrow's centre
  float tipOffsetX = 0f;
  float tipOffsetY = 0f;
  boolean flying = false;
  boolean active = false;
  // the power-up item last taken, -1 for none
  int powerMode = -1;
  // hits in a row, over flights that each hit
  int hitCount = 0;
  boolean hasHit = false;

  final Shooter home;
  final float halfLength;

  // home is null for the power shot
  public Arrow(Shooter home, float halfLength) {
    this.home = home;
    this.halfLength = halfLength;
  }

  public void launch(float x, float y, float speedX, float speedY) {
    this.x = x;
    this.y = y;
    this.speedX = speedX;
    this.speedY = speedY;
    flying = true;
  }

  public void update() {
    x += speedX;
    y += speedY;
    if (home != null) {
      speedY -= GRAVITY;
      angle = Math.atan2(-speedY, -speedX);
    }
    // The angle points backwards, so the tip lies along its negation. Flying straight up, the
    // angle is -π/2 and the tip sits halfLength, 0.1, above the centre.
    tipOffsetX = -(float) Math.cos(angle) * halfLength;
    tipOffsetY = -(float) Math.sin(angle) * halfLength;
    if (x > 1.2f || x < -1.2f || y > 1.2f || y < -1.2f)
      reset();
  }

  // comes to rest; the game ends once no arrow is left and no free shot has been earned
  public void reset() {
    speedX = speedY = 0f;
    flying = false;
    active = false;
    if (home == null) {
      x = y = 10f;
      return;
    }
    x = home.x;
    y = home.y;
    if (!hasHit)
      hitCount = 0;
    hasHit = false;
    if (Bow.instance.arrowCount <= 0 && hitCount < 3)
      GameConfig.state = 8;
  }
}
