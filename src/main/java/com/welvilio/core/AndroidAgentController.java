/*
 * The context field is static, so each new controller replaces it for every reader, and it stays
 * null until the first controller is built.
 */
package com.welvilio.core;

import android.content.Context;

/**
 * The controller of an app: keeps its application context for the classes that need one.
 */
public class AndroidAgentController extends AgentController
{
  private static Context context;

  public AndroidAgentController(Context context, AgentConfig config)
  {
    super(config);
    // The application context is kept rather than the one passed in, so an Activity given here is
    // not held by the static field.
    AndroidAgentController.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
