/*
 * Each update moves a shown popup speed sideways and 0.01 up, and lowers alpha by 0.02. From alpha
 * 1 it parks itself at 10,10 after about 50 updates.
 */
package com.melbevex.game.birdshunt;

/** A score popup or the level-up banner: it rises, drifts by speed and fades, then rests at 10,10. */
public class Popup {
  float x = 10f;
  float y = 10f;
  float speed = 0f;
  float alpha = 0f;
  int value = 0;

  public void show(float x, float y, float speed, float alpha) {
    this.x = x;
    this.y = y;
    this.speed = speed;
    this.alpha = alpha;
  }

  public void update() {
    if (x > 5f)
      return;
    x += speed;
    y += 0.01f;
    alpha -= 0.02f;
    if (alpha <= 0f)
      x = y = 10f;
  }
}
