/*
 * Runs on the looper it is given, so the buffer is filled on that thread in the order messages
 * were queued. The cast relies on msg.obj matching what, and any other what value is ignored.
 */
package com.welvilio.datahandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

/**
 * Passes DNS events (what 0) and socket events (what 1) to the DataHandler on its own thread.
 */
final class DataMessageHandler extends Handler
{
  private final DataHandler dataHandler;

  DataMessageHandler(DataHandler dataHandler, Looper looper)
  {
    super(looper);
    this.dataHandler = dataHandler;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      this.dataHandler.handleDnsEvent((DnsEventData)msg.obj);
    } else if (msg.what == 1) {
      this.dataHandler.handleSocketEvent((SocketEventData)msg.obj);
    }
  }
}
