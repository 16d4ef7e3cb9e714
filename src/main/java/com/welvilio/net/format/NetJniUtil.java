/*
 * Holds the DataHandler, a logger and the native-log flag for the native side. The three methods
 * run in the native library, which has to be loaded before any of them is called, or the JVM
 * throws UnsatisfiedLinkError.
 */
package com.welvilio.net.format;

import android.content.Context;

import com.welvilio.datahandler.DataHandler;
import com.welvilio.log.Logger;

/**
 * The bridge to the native library, which hooks DNS and sockets, hands their events to the
 * DataHandler and checks the licence.
 */
public class NetJniUtil
{
  private final DataHandler dataHandler;
  private final Logger logger;
  private final boolean nativeLog;

  public NetJniUtil(DataHandler dataHandler, Logger logger, boolean nativeLog)
  {
    this.dataHandler = dataHandler;
    this.logger = logger;
    this.nativeLog = nativeLog;
  }

  public native int DB559E062E10D35448AC161EE6542097(Context context, int mode);

  /**
   * NetEngineTest expects this string to be logged after "so version ".
   */
  public native String getSoVersion();

  public native void A73B6E14A665E8A0757D352AB7D5CD06();
}
