/*
 * glGetString gives null here, whereas a real GL10 returns text.
 */
package com.melbevex.game.birdshunt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL10 of a GL thread, which Robolectric does not run: it draws nothing, hands
 * out texture ids and records each call by name (glBindTexture with its id).
 */
public class FakeGl implements InvocationHandler {
  public final List<String> calls = new ArrayList<String>();
  public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
  int nextTexture = 1;

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) {
    String name = method.getName();
    if (name.equals("glGenTextures") && args[1] instanceof int[])
      for (int i = 0; i < (Integer) args[0]; i++)
        ((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
    calls.add(name.equals("glBindTexture") ? name + " " + args[1] : name);
    Class<?> type = method.getReturnType();
    if (type == int.class)
      return 0;
    if (type == boolean.class)
      return false;
    return null;
  }
}
