/*
 * Shared agent state held in statics: whether it is started, the native-log flag, three mutable
 * filter sets, and the hosts of its own config and upload servers. Started and the two hosts are
 * read from whatever controller NetEngine has stored, so they change when a new controller is
 * stored.
 */
package com.welvilio.core;

import android.net.Uri;

import com.welvilio.datahandler.NetEngine;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * The agent's state: started while the controller that NetEngine stores has not been disabled,
 * and the targets whose traffic it does not report.
 */
public final class Agent
{
  public static final Logger logger = LoggerFactory.getLogger();
  /**
   * Public and mutable; isNativeLogEnabled simply returns it, and the test support sets it to
   * true.
   */
  public static boolean debugEnabled;
  private static final Agent instance = new Agent();
  /**
   * Handed out live, so callers add entries directly; the tests use "ip:port" strings here and a
   * bare host name in abandonHostPorts.
   */
  private static final Set<String> abandonIpPorts = new HashSet<>();
  private static final Set<String> abandonHostPorts = new HashSet<>();
  private static final Set<String> abandonUrls = new HashSet<>();

  public static Agent getInstance()
  {
    return instance;
  }

  public boolean isStarted() {
    // Null until a NetEngine stores a controller, which isStarted treats as not started.
    AgentController controller = NetEngine.getAgentConfig();
    return (controller != null) && (!controller.isDisabled());
  }

  public boolean isNativeLogEnabled() {
    return debugEnabled;
  }

  public static Set<String> getAbandonIpPorts() {
    return abandonIpPorts;
  }

  public static Set<String> getAbandonHostPorts() {
    return abandonHostPorts;
  }

  public static Set<String> getAbandonUrls() {
    return abandonUrls;
  }

  public static String getConfigServerHost() {
    // Unlike isStarted this does not check for a missing controller, so a controller must be
    // stored before either host getter is called.
    return hostOf(NetEngine.getAgentConfig().getConfig().getConfigServerUrl());
  }

  public static String getUploadServerHost() {
    return hostOf(NetEngine.getAgentConfig().getConfig().getUploadUrl());
  }

  private static String hostOf(String url) {
    String host = Uri.parse(url).getHost();
    return host == null ? "" : host;
  }
}
