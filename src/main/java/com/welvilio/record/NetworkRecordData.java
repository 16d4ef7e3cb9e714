/*
 * uploaded and completed are public flags that handlers set directly; BaseDataHandler only matches
 * socket events to records whose completed is false. socketId, ips and netType are fixed at
 * construction, while the bean, hostname and background flag follow the latest socket event.
 */
package com.welvilio.record;

import com.welvilio.agent.android.obj.data.NetResultBean;

import java.util.ArrayList;

/**
 * A buffered record: one DNS lookup (socket id -1) or one socket, with the request beans seen on
 * it as its linked results.
 */
public class NetworkRecordData
{
  public boolean uploaded;
  public boolean completed;
  private NetResultBean netResult;
  private final int socketId;
  private String hostname;
  private final int[] ips;
  private final int netType;
  /**
   * Filled by handleSocketEvent with each event's requests in arrival order; it stays empty for
   * DNS records.
   */
  private final ArrayList<NetResultBean> linkedResults = new ArrayList<>();
  private boolean linked;
  private boolean background;

  public NetworkRecordData(int socketId, String hostname, int[] ips, int netType, NetResultBean netResult, boolean background)
  {
    this.socketId = socketId;
    this.hostname = hostname;
    this.ips = ips;
    this.netType = netType;
    this.netResult = netResult;
    this.background = background;
  }

  /**
   * True when the target IP is a loopback address, 127.x.
   */
  public static boolean isInvalid(NetResultBean netResult) {
    return (netResult.getTi() & 0xFF) == 127;
  }

  /**
   * False when the record's events were stamped background.
   */
  public boolean isReportable() {
    // Because updates overwrite the flag, this reflects the latest event for the socket, not the
    // first one.
    return !this.background;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }

  public NetResultBean getNetResult() {
    return this.netResult;
  }

  public void setNetResult(NetResultBean netResult) {
    this.netResult = netResult;
  }

  public int getSocketId() {
    return this.socketId;
  }

  public String getHostname() {
    return this.hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public int[] getIps() {
    return this.ips;
  }

  public int getNetType() {
    return this.netType;
  }

  public ArrayList<NetResultBean> getLinkedResults() {
    return this.linkedResults;
  }

  public boolean isLinked() {
    return this.linked;
  }

  public void setLinked(boolean linked) {
    this.linked = linked;
  }
}
