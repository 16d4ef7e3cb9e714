/*
 * Immutable apart from background. BaseDataHandler uses socketId to find the record still open for
 * this socket, replaces that record's bean with netResult, appends requests to its linked results,
 * and completes it when closed is true; a null hostname leaves the record's name as it was.
 */
package com.welvilio.net.format;

import com.welvilio.agent.android.obj.data.NetResultBean;

import java.util.List;

/**
 * What the native engine measured on a socket since its last event: the socket's bean (target
 * and source address and port, times, ei), the host name when known, the network type, the
 * request beans seen, and whether the socket closed.
 */
public class SocketEventData
{
  private final int socketId;
  private final String hostname;
  private final int netType;
  private final NetResultBean netResult;
  /**
   * Stored as given, so the record's addAll copies the list's current elements; the test helper
   * passes Arrays.asList of its varargs, which is empty when no requests are given.
   */
  private final List<NetResultBean> requests;
  private final boolean closed;
  private boolean background;

  public SocketEventData(int socketId, String hostname, int netType, NetResultBean netResult, List<NetResultBean> requests, boolean closed)
  {
    this.socketId = socketId;
    this.hostname = hostname;
    this.netType = netType;
    this.netResult = netResult;
    this.requests = requests;
    this.closed = closed;
  }

  public int getSocketId() {
    return this.socketId;
  }

  public String getHostname() {
    return this.hostname;
  }

  public int getNetType() {
    return this.netType;
  }

  public NetResultBean getNetResult() {
    return this.netResult;
  }

  public List<NetResultBean> getRequests() {
    return this.requests;
  }

  public boolean isClosed() {
    return this.closed;
  }

  public boolean isBackground() {
    return this.background;
  }

  public void setBackground(boolean background) {
    this.background = background;
  }
}
