/*
 * Starts and stops the data handler together with a native library whose check result decides
 * whether the agent stays enabled. initialize gets the DataHandler singleton, prepares and starts
 * it, wraps it in a NetJniUtil, loads the library and runs the native check. Any nonzero result
 * disables the controller. The controller passed to the constructor is kept in a static field that
 * DataHandler reads, and loaded is also static, so both are shared by every NetEngine object.
 */
package com.welvilio.datahandler;

import android.content.Context;

import com.welvilio.agent.android.util.AgentException;
import com.welvilio.core.Agent;
import com.welvilio.core.AgentController;
import com.welvilio.core.AndroidAgentController;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;
import com.welvilio.net.format.NetJniUtil;

public final class NetEngine
{
  private Context context;
  private DataHandler dataHandler;
  private static NetJniUtil jniUtil = null;
  private static final Logger logger = LoggerFactory.getLogger();
  private String tag = "BRSDK-HC";
  private static AgentController agentConfig;
  private static boolean loaded;

  public NetEngine(AndroidAgentController controller, Agent agent)
  {
    agentConfig = controller;
    this.context = AndroidAgentController.getContext();
  }

  public static AgentController getAgentConfig() {
    return agentConfig;
  }

  /**
   * Returns true only once the native check has returned 0 in this or an earlier call since the last
   * shutdown. Later calls then return true without restarting anything. Every throwable, including
   * the AgentException cases below, is caught and returns false.
   */
  public final boolean initialize(int mode)
  {
    try
    {
      if (!loaded) {
        this.dataHandler = DataHandler.getInstance();
        this.dataHandler.prepare();
        this.dataHandler.start();

        jniUtil = new NetJniUtil(this.dataHandler, logger, Agent.getInstance().isNativeLogEnabled());
        try
        {
          // A failure to load the library is only logged, and initialization continues.
          System.loadLibrary("317844B0CDB0A833");
        } catch (UnsatisfiedLinkError linkError) {
          Agent.logger.debug("Exception occured while loading 833 library");
        }

        if (this.context == null) {
          return false;
        }

        int i = jniUtil.DB559E062E10D35448AC161EE6542097(this.context, 2);

        // Codes -3, -2 and -1 each log a specific reason, and any other nonzero code logs a
        // generic one. In every nonzero case the controller is disabled and loaded is cleared.
        switch (i) {
        case -3:
          agentConfig.disable();

          loaded = false;
          Agent.logger.error("BRAgent license invalid signature");
          throw new AgentException("license invalid signature");
        case -2:
          agentConfig.disable();

          loaded = false;
          Agent.logger.error("BRAgent license out of date");
          throw new AgentException("license out of date");
        case -1:
          agentConfig.disable();

          loaded = false;
          Agent.logger.error("BRAgent license info incorrect");
          throw new AgentException("license info incorrect");
        case 0:
          loaded = true;
          break;
        default:
          agentConfig.disable();

          loaded = false;
          Agent.logger.error("BRAgent other license exception");
          throw new AgentException("other license exception");
        }
      }
    }
    catch (Throwable throwable)
    {
      logger.logException(this.tag, throwable);
      return false;
    }
    return loaded;
  }

  public final void logSoVersion()
  {
    try
    {
      // Any Throwable, including a link error, is logged as a warning instead of propagating.
      logger.debug("so version " + jniUtil.getSoVersion());
    }
    catch (Throwable throwable) {
      logger.warn("Maybe old so?");

      logger.logException(this.tag, throwable);
    }
  }

  /**
   * Clears loaded, so a later initialize creates a new handler and runs the native check again.
   */
  public final void shutdown()
  {
    try
    {
      loaded = false;
      if (this.dataHandler != null) {
        // stop also clears DataHandler's singleton, so the next initialize gets a new instance.
        this.dataHandler.stop();
        this.dataHandler = null;
      }
      if (jniUtil != null)
        jniUtil.A73B6E14A665E8A0757D352AB7D5CD06();
    }
    catch (Exception ex)
    {
      logger.logException(this.tag, ex);
    }
  }
}
