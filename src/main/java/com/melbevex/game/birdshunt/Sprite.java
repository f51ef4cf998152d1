/*
 * Decodes a bitmap when built, which needs no GL. The bitmap is uploaded as a texture in bind, on
 * the GL thread, the first time the sprite is drawn on each surface. Every draw method goes
 * through render, which binds the texture, builds the transform on the modelview stack, draws a
 * four-vertex triangle strip and restores the matrix.
 */
package com.melbevex.game.birdshunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad drawn with GL10. Its size is in GL units of an 800x480 screen, so a 400 pixel
 * wide image spans half the screen's width whatever the screen.
 */
public class Sprite {

  // raised each time a GL surface is created, so that textures are uploaded again
  static int surfaceId = 0;

  final Bitmap bitmap;
  final float width;
  final float height;
  final FloatBuffer vertices;
  final FloatBuffer texCoords;
  int texture = 0;
  int loadedFor = -1;

  public Sprite(Context context, int resId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inScaled = false;
    bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
    // The 800×480 reference screen spans 2 GL units each way, so one pixel is 1/400 wide and 1/240
    // high. A 200×120 image is therefore 0.5 by 0.5.
    width = bitmap.getWidth() / 400f;
    height = bitmap.getHeight() / 240f;
    vertices = buffer(-width / 2f, -height / 2f, width / 2f, -height / 2f, -width / 2f, height / 2f, width / 2f, height / 2f);
    // Texture t is 1 at the bottom, because bitmap rows start at the top; this keeps the image
    // upright.
    texCoords = buffer(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f);
  }

  static FloatBuffer buffer(float... values) {
    // GL reads the pointer arrays from native memory, so the buffer is direct and in native byte
    // order. Rewinding to 0 makes GL start at the first value.
    FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    b.put(values).position(0);
    return b;
  }

  // GL ES 1.0 takes power-of-two textures only
  static int powerOfTwo(int size) {
    int p = 1;
    // Returns the smallest power of two not below size: 300 gives 512, 256 stays 256, and 0 or 1
    // give 1.
    while (p < size)
      p *= 2;
    return p;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  void bind(GL10 gl) {
    // A texture already loaded for the current surface is just bound. Otherwise a new texture is
    // made, since the old id belonged to a context that is gone.
    if (loadedFor == surfaceId) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
      return;
    }
    int[] ids = new int[1];
    gl.glGenTextures(1, ids, 0);
    texture = ids[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, Bitmap.createScaledBitmap(bitmap,
        powerOfTwo(bitmap.getWidth()), powerOfTwo(bitmap.getHeight()), true), 0);
    loadedFor = surfaceId;
  }

  // moves to x,y, turns by angle degrees, moves by adjX,adjY, scales and draws with alpha
  void render(GL10 gl, float x, float y, float angle, float adjX, float adjY, float sx, float sy, float alpha) {
    bind(gl);
    gl.glPushMatrix();
    gl.glTranslatef(x, y, 0f);
    if (angle != 0f) {
      // The turn is made in screen proportions, so that a turned sprite keeps its shape.
      float aspect = GameConfig.screenWidth / (float) GameConfig.screenHeight;
      gl.glScalef(1f, aspect, 1f);
      gl.glRotatef(angle, 0f, 0f, 1f);
      gl.glScalef(1f, 1f / aspect, 1f);
    }
    // The offset is applied after the turn, in the turned frame. The sprite therefore turns about
    // x,y while its centre stays adjX,adjY away from that point.
    gl.glTranslatef(adjX, adjY, 0f);
    gl.glScalef(sx, sy, 1f);
    // The colour scales all four channels, to match the premultiplied blend set in SceneBase.
    // Alpha 0.5 thus fades the sprite by half rather than darkening it.
    gl.glColor4f(alpha, alpha, alpha, alpha);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glPopMatrix();
  }

  public void draw(GL10 gl, float x, float y) {
    render(gl, x, y, 0f, 0f, 0f, 1f, 1f, 1f);
  }

  /**
   * The wrappers fill in what render is not given. Their argument orders differ: drawTransformed
   * takes the offset before the angle and the place, and drawFull takes the angle first.
   */
  public void drawTransformed(GL10 gl, float adjX, float adjY, float angle, float x, float y) {
    render(gl, x, y, angle, adjX, adjY, 1f, 1f, 1f);
  }

  public void drawScaledAlpha(GL10 gl, float x, float y, float scale, float alpha) {
    render(gl, x, y, 0f, 0f, 0f, scale, scale, alpha);
  }

  public void drawRotated(GL10 gl, float x, float y, float r, float sx, float sy) {
    render(gl, x, y, r, 0f, 0f, sx, sy, 1f);
  }

  public void drawFull(GL10 gl, float r, float adjX, float adjY, float x, float y, float sx, float sy) {
    render(gl, x, y, r, adjX, adjY, sx, sy, 1f);
  }

  public void drawStretched(GL10 gl, float x, float y, float sx, float sy) {
    render(gl, x, y, 0f, 0f, 0f, sx, sy, 1f);
  }
}
