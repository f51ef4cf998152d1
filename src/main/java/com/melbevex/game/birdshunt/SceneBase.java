/*
 * Sets the GL state that subclasses draw with. onSurfaceCreated runs for each new GL context and
 * turns on texturing, blending and the vertex and texture arrays. onSurfaceChanged fits the
 * viewport and projection to the surface size.
 */
package com.melbevex.game.birdshunt;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL set-up that every scene shares: textured, alpha-blended 2D quads in a projection where
 * GL x and y both run -1..1 across the screen.
 */
public abstract class SceneBase implements GLSurfaceView.Renderer {

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    gl.glClearColor(0f, 0f, 0f, 1f);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
    // Android bitmaps carry premultiplied alpha.
    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    // The textures of an earlier surface are gone: each sprite loads its own again on its next draw.
    Sprite.surfaceId++;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    gl.glViewport(0, 0, width, height);
    // Sprite.render reads this size for its aspect correction when it turns a sprite.
    GameConfig.screenWidth = width;
    GameConfig.screenHeight = height;
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    // The visible screen spans -1..1 on both axes, so the ±1.2 bounds used for arrows and birds
    // lie just off screen.
    gl.glOrthof(-1f, 1f, -1f, 1f, -1f, 1f);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
  }
}
