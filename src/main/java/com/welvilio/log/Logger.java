/*
 * Thin wrapper over android.util.Log that tags debug, warn and error lines with the tag fixed at
 * construction. logException instead uses the tag passed to it and logs the throwable's string
 * form together with its stack trace.
 */
package com.welvilio.log;

import android.util.Log;

/**
 * Writes the SDK's messages to android.util.Log.
 */
public final class Logger
{
  private final String tag;

  Logger(String tag)
  {
    this.tag = tag;
  }

  public void debug(String message) {
    Log.d(this.tag, message);
  }

  public void warn(String message) {
    Log.w(this.tag, message);
  }

  public void error(String message) {
    Log.e(this.tag, message);
  }

  public void logException(String tag, Throwable throwable) {
    Log.e(tag, String.valueOf(throwable), throwable);
  }
}
