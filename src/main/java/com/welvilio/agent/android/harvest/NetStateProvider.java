/*
 * Reports the active network's type as a string through one shared instance, asking
 * ConnectivityManager anew on each call rather than caching.
 */
package com.welvilio.agent.android.harvest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvilio.core.AndroidAgentController;

public final class NetStateProvider
{
  private static final NetStateProvider instance = new NetStateProvider();

  public static NetStateProvider getInstance()
  {
    return instance;
  }

  /**
   * The type of the active network: "WIFI", "MOBILE" or "OTHER", or "NONE" when none is connected.
   */
  public String getNetState() {
    // The context is static and set only when an AndroidAgentController is built, so until then
    // getContext returns null and this call throws NullPointerException.
    ConnectivityManager connectivityManager = (ConnectivityManager)AndroidAgentController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that exists but is still connecting also counts as NONE, not just a missing one.
    if ((networkInfo == null) || (!networkInfo.isConnected())) {
      return "NONE";
    }
    switch (networkInfo.getType()) {
    case ConnectivityManager.TYPE_WIFI:
      return "WIFI";
    case ConnectivityManager.TYPE_MOBILE:
      return "MOBILE";
    default:
      return "OTHER";
    }
  }
}
