/*
 * Immutable apart from background, which the receiver can stamp after building; BaseDataHandler
 * turns each event into a record that is already complete.
 */
package com.welvilio.net.format;

import com.welvilio.agent.android.obj.data.NetResultBean;

/**
 * A DNS lookup that the native engine measured: the host name, the IPs it resolved to, the
 * network type, and its bean (st, et, dt, dsi, lc, ei).
 */
public class DnsEventData
{
  private final String hostname;
  /**
   * Packed with the first octet in the lowest byte; the test helper passes one entry, and 0 for a
   * lookup that failed.
   */
  private final int[] ips;
  private final int netType;
  private final NetResultBean netResult;
  private boolean background;

  public DnsEventData(String hostname, int[] ips, int netType, NetResultBean netResult)
  {
    this.hostname = hostname;
    this.ips = ips;
    this.netType = netType;
    this.netResult = netResult;
  }

  public String getHostname() {
    return this.hostname;
  }

  public int[] getIps() {
    return this.ips;
  }

  public int getNetType() {
    return this.netType;
  }

  public NetResultBean getNetResult() {
    return this.netResult;
  }

  public boolean isBackground() {
    return this.background;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }
}
