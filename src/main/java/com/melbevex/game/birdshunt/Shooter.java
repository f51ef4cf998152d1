/*
 * Arrows with this shooter as home come to rest at its x,y.
 */
package com.melbevex.game.birdshunt;

/** The bow at the lower left. angle points from the bow to the drag, power is 0 until aimed. */
public class Shooter {
  float x = -0.7f;
  float y = -0.55f;
  double angle = Math.PI;
  int power = 0;
}
