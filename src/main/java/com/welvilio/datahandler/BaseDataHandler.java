/*
 * Keeps a buffer of NetworkRecordData that subclasses fill from DNS and socket events. Every
 * access to netResults takes lock, because events are applied on a handler thread while prepare
 * runs on the caller's. prepare empties the buffer; a DNS event always adds a finished record,
 * while socket events open and then extend one record per socket until the event that reports its
 * close.
 */
package com.welvilio.datahandler;

import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;
import com.welvilio.record.NetworkRecordData;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Buffers the records that the DNS and socket events make, under lock.
 */
public abstract class BaseDataHandler
{
  protected final ReentrantLock lock = new ReentrantLock();
  protected final ArrayList<NetworkRecordData> netResults = new ArrayList<>();

  public final void prepare()
  {
    lock.lock();
    try {
      netResults.clear();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Dotted quad of an address whose first octet is in the lowest byte, as an in_addr read on the
   * device.
   */
  public static String toIpString(long ip) {
    // Each shift is masked to one byte, so a packed int whose top octet is 128 or more and arrives
    // sign-extended still gives the right octets; for example 192 | 0 << 8 | 2 << 16 | 53 << 24
    // prints as 192.0.2.53.
    return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
  }

  /**
   * A DNS event becomes a completed record with socket id -1.
   */
  final void handleDnsEvent(DnsEventData event) {
    // The event's ips array is kept as given, and the record is complete at once because a lookup
    // has nothing more to add.
    NetworkRecordData record = new NetworkRecordData(-1, event.getHostname(), event.getIps(), event.getNetType(), event.getNetResult(), event.isBackground());
    record.completed = true;
    lock.lock();
    try {
      netResults.add(record);
    } finally {
      lock.unlock();
    }
  }

  /**
   * Opens a record for a socket id that has no open record, or else updates that record. Its
   * request beans join the linked results, and the record is completed once the socket closes.
   */
  final void handleSocketEvent(SocketEventData event) {
    lock.lock();
    try {
      NetworkRecordData record = null;
      // The loop keeps the last match, so among several open records with one id the newest wins;
      // completed records are skipped, so a socket id that comes again after its close starts a
      // fresh record.
      for (NetworkRecordData open : netResults) {
        if ((open.getSocketId() == event.getSocketId()) && (!open.completed)) {
          record = open;
        }
      }
      if (record == null) {
        // Socket records never carry ips; only DNS records do.
        record = new NetworkRecordData(event.getSocketId(), event.getHostname(), null, event.getNetType(), event.getNetResult(), event.isBackground());
        netResults.add(record);
      } else {
        // A later event replaces the bean and background flag outright, but a null hostname keeps
        // the name already on the record.
        record.setNetResult(event.getNetResult());
        record.setBackground(event.isBackground());
        if (event.getHostname() != null) {
          record.setHostname(event.getHostname());
        }
      }
      // Requests accumulate across events: an open event carrying /first followed by a closing one
      // carrying /second leaves both on the record, in that order.
      record.getLinkedResults().addAll(event.getRequests());
      // Set from every event, so the record stays open until an event reports the close; a
      // completed record is never found again here.
      record.completed = event.isClosed();
    } finally {
      lock.unlock();
    }
  }
}
