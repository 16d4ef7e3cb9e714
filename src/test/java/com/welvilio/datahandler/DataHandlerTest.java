/*
 * Checks the path from offer to buffer: events are posted to DataHandler's handler thread, applied
 * by BaseDataHandler, and become visible only after NetTestSupport idles that thread's looper.
 */
package com.welvilio.datahandler;

import static com.welvilio.datahandler.NetTestSupport.bean;
import static com.welvilio.datahandler.NetTestSupport.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvilio.agent.android.obj.data.NetResultBean;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest
{
  private final NetTestSupport net = new NetTestSupport();

  @After
  public void stop() {
    net.handler.stop();
  }

  @Test
  public void dnsEventReachesTheBuffer() {
    net.dns("nxdomain.example.com", 0, 1, 100, 0, 3);
    List<NetResultBean> beans = net.collect();
    assertEquals(1, beans.size());
    assertEquals("nxdomain.example.com", beans.get(0).getRu());
    assertEquals(3, beans.get(0).getEi());
  }

  @Test
  public void laterSocketEventUpdatesItsOpenRecord() {
    // closed false leaves the record open, so this first collect returns only the default bean,
    // whose ru is empty.
    assertTrue(net.socket(5, null, 1, bean(ip(203, 0, 113, 5), 80, 100, 0, ""), false, bean(ip(203, 0, 113, 5), 80, 110, 0, "/first")));
    assertEquals("", net.collect().get(0).getRu());
    // The same socket id finds the open record; /second is appended after /first and the close
    // completes it, so both requests are reported.
    assertTrue(net.socket(5, null, 1, bean(ip(203, 0, 113, 5), 80, 100, 0, ""), true, bean(ip(203, 0, 113, 5), 80, 120, 0, "/second")));
    List<NetResultBean> beans = net.collect();
    assertEquals(2, beans.size());
    assertEquals("http://203.0.113.5/first", beans.get(0).getRu());
    assertEquals("http://203.0.113.5/second", beans.get(1).getRu());
  }

  @Test
  public void removeMessagesDropsQueuedEvents() {
    // Pausing the looper keeps both events queued, so the remove calls drop them before they are
    // handled.
    shadowOf(net.looper).pause();
    net.dns("queued.example.com", 0, 1, 100, 0, 3);
    net.socket(6, null, 1, bean(ip(203, 0, 113, 6), 80, 100, 4, ""), true);
    net.handler.removeDnsMessages();
    net.handler.removeSocketMessages();
    assertEquals("", net.collect().get(0).getRu());
    // Neither event reached the buffer, not even as an open record.
    assertEquals(0, net.handler.netResults.size());
  }
}
