/*
 * Tells whether this app's process is in the foreground by finding its own pid among the processes
 * ActivityManager reports, through one shared instance that asks anew on every call.
 */
package com.welvilio.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.welvilio.core.AndroidAgentController;

import java.util.List;

public final class AppStateTracker
{
  private static final AppStateTracker instance = new AppStateTracker();

  public static AppStateTracker getInstance()
  {
    return instance;
  }

  /**
   * True unless ActivityManager lists this process in the foreground now.
   */
  public boolean isInBackground() {
    // Needs the static context set by an AndroidAgentController; before one is built this throws
    // NullPointerException.
    ActivityManager activityManager = (ActivityManager)AndroidAgentController.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
    if (processes != null) {
      for (RunningAppProcessInfo process : processes) {
        if (process.pid == Process.myPid()) {
          // Only exactly IMPORTANCE_FOREGROUND counts as foreground; VISIBLE, CACHED and every
          // other level count as background, as the background test relies on with CACHED.
          return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
      }
    }
    return true;
  }
}
