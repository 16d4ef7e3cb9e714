/*
 * Returns device facts through one shared instance, reading Build.MODEL and the os.version system
 * property anew on each call; the collection tests expect these values in the default bean.
 */
package com.welvilio.agent.android.harvest;

import android.os.Build;

/**
 * What the device reports of itself: mi, its model, and kv, its kernel version.
 */
public final class HarvestInfo
{
  private static final HarvestInfo instance = new HarvestInfo();

  public static HarvestInfo getInstance()
  {
    return instance;
  }

  public String getMi() {
    return Build.MODEL;
  }

  public String getKv() {
    return System.getProperty("os.version");
  }
}
