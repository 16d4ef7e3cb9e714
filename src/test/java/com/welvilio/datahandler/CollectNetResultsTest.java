/*
 * Drives DataHandler.collectNetResults through NetTestSupport: each test offers DNS and socket
 * events, lets the handler thread apply them, and checks the beans handed out. When nothing is
 * reportable, collection still returns a single default bean filled from HarvestInfo and
 * NetStateProvider, which assertDefault checks. Calling assertDefault after a first collect shows
 * that each record is reported only once. The @After method stops the handler thread that each
 * test started.
 */
package com.welvilio.datahandler;

import static com.welvilio.datahandler.NetTestSupport.bean;
import static com.welvilio.datahandler.NetTestSupport.ip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.core.Agent;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectNetResultsTest
{
  private final NetTestSupport net = new NetTestSupport();

  @After
  public void stop() {
    net.handler.stop();
  }

  /**
   * Robolectric's ConnectivityManager reports a connected mobile network by default, which is why
   * the default bean's network state is MOBILE.
   */
  private static void assertDefault(List<NetResultBean> beans) {
    assertEquals(1, beans.size());
    NetResultBean bean = beans.get(0);
    assertEquals("", bean.getRu());
    assertEquals("MOBILE", bean.getNsi());
    assertEquals(Build.MODEL, bean.getMi());
    assertEquals(System.getProperty("os.version"), bean.getKv());
  }

  @Test
  public void defaultBeanWhenNothingIsBufferedOrAllIsFiltered() {
    assertDefault(net.collect());
    net.socket(1, null, 1, bean(ip(127, 0, 0, 1), 80, 100, 0, ""), true);
    assertDefault(net.collect());
  }

  @Test
  public void filteredRecordsAreDroppedFromTheBuffer() {
    Agent.getAbandonIpPorts().add("203.0.113.20:8080");
    Agent.getAbandonHostPorts().add("blocked.example.com");
    Agent.getAbandonUrls().add("https://abandoned.example.com/x");
    // Written under the same file name that PreferenceStore reads, and committed so the set is
    // there before collection runs.
    RuntimeEnvironment.getApplication().getSharedPreferences("welvilio", Context.MODE_PRIVATE).edit()
        .putStringSet("tcpingUrl", Set.of("https://tcping.example.com/ping")).commit();
    int kept = ip(203, 0, 113, 21);
    // Sockets 1 to 8 each trip one filter in turn: the loopback check, the abandoned ip:port, the
    // abandoned host, the abandoned URL, the upload URL itself, the config and upload hosts that
    // Agent parses from CONFIG, and the tcpingUrl set.
    net.socket(1, null, 1, bean(ip(127, 0, 0, 1), 80, 100, 0, ""), true);
    net.socket(2, null, 1, bean(ip(203, 0, 113, 20), 8080, 100, 0, ""), true);
    net.socket(3, "blocked.example.com", 1, bean(kept, 80, 100, 0, ""), true);
    net.socket(4, null, 1, bean(kept, 80, 100, 0, "https://abandoned.example.com/x"), true);
    net.socket(5, null, 1, bean(kept, 80, 100, 0, NetTestSupport.CONFIG.getUploadUrl()), true);
    net.socket(6, "config.example.com", 1, bean(kept, 80, 100, 0, ""), true);
    net.socket(7, "upload.example.com", 1, bean(kept, 80, 100, 0, ""), true);
    net.socket(8, null, 1, bean(kept, 80, 100, 0, "https://tcping.example.com/ping"), true);
    // Shares the kept address with several dropped sockets, so port 443 is what tells the survivor
    // apart in the assertion.
    net.socket(9, null, 1, bean(kept, 443, 100, 0, ""), true);
    List<NetResultBean> beans = net.collect();
    assertEquals(1, beans.size());
    assertEquals(443, beans.get(0).getTp());
    // Filtered records leave the buffer during collection while the reported one stays, so exactly
    // one record remains.
    assertEquals(1, net.handler.netResults.size());
  }

  @Test
  public void dnsErrorsAreReportedAndSuccessesLendToSockets() {
    int resolved = ip(203, 0, 113, 30);
    // A failed lookup, with IP 0 and ei 3, is reported as a bean of its own named after the host.
    net.dns("nxdomain.example.com", 0, 1, 100, 0, 3);
    // A successful lookup on net type 1 with dt 25 is not reported itself; instead it lends dt,
    // dsi and lc to the requests it matches.
    net.dns("good.example.com", resolved, 1, 100, 25, 0);
    // Matched by host name, even though this socket is on net type 2.
    net.socket(1, "good.example.com", 2, bean(resolved, 80, 200, 0, ""), true, bean(resolved, 80, 210, 0, "/by-name"));
    // No host name, so it is matched by the resolved IP on the same net type 1, and ru takes the
    // looked-up host name.
    net.socket(2, null, 1, bean(resolved, 80, 300, 0, ""), true, bean(resolved, 80, 310, 0, "/by-ip"));
    // Same IP but net type 2 and no name, so nothing matches: ru keeps the dotted IP and dt stays
    // 0.
    net.socket(3, null, 2, bean(resolved, 80, 400, 0, ""), true, bean(resolved, 80, 410, 0, "/other-net"));
    List<NetResultBean> beans = net.collect();
    // The three socket beans are not in the list; only their request beans and the failed lookup
    // are, in the order they were buffered.
    assertEquals(4, beans.size());
    assertEquals("nxdomain.example.com", beans.get(0).getRu());
    assertEquals(3, beans.get(0).getEi());
    for (NetResultBean matched : beans.subList(1, 3)) {
      assertEquals(25, matched.getDt());
      assertEquals(ip(192, 0, 2, 53), matched.getDsi());
      assertEquals("cname.good.example.com", matched.getLc());
    }
    assertEquals("http://good.example.com/by-name", beans.get(1).getRu());
    assertEquals("http://good.example.com/by-ip", beans.get(2).getRu());
    assertEquals("http://203.0.113.30/other-net", beans.get(3).getRu());
    assertEquals(0, beans.get(3).getDt());
    assertDefault(net.collect());
  }

  @Test
  public void linkedBeansAreCompletedCodedAndReportedOnce() {
    int target = ip(203, 0, 113, 40);
    NetResultBean notFound = bean(target, 443, 110, 0, "/missing");
    notFound.setRh("GET /missing");
    notFound.setRhe("HTTP/1.1 404 Not Found");
    NetResultBean noCode = bean(target, 80, 120, 0, "plain");
    noCode.setRh("GET /plain");
    noCode.setRhe("HTTP/1.1 OK");
    // One socket carries five requests, each showing a different way collection completes a bean.
    net.socket(1, null, 1, bean(target, 443, 100, 0, ""), true, notFound, noCode,
        bean(target, 8080, 130, 0, ""), bean(target, 443, 140, 0, "https://fresh.example.com/a"),
        bean(target, 5222, 150, 0, null));
    List<NetResultBean> beans = net.collect();
    assertEquals(5, beans.size());
    // Port 443 gives https, and the path is appended to the dotted target IP; the 404 in rhe
    // becomes both ei and se.
    assertEquals("https://203.0.113.40/missing", beans.get(0).getRu());
    assertEquals(404, beans.get(0).getEi());
    assertEquals(404, beans.get(0).getSe());
    assertEquals("GET /missing", beans.get(0).getRh());
    // "plain" has no leading slash but still becomes the path; rhe holds no code, so ei and se are
    // -1 and both header strings are emptied.
    assertEquals("http://203.0.113.40/plain", beans.get(1).getRu());
    assertEquals(-1, beans.get(1).getEi());
    assertEquals(-1, beans.get(1).getSe());
    assertEquals("", beans.get(1).getRh());
    assertEquals("", beans.get(1).getRhe());
    assertFalse(beans.get(1).isIw());
    // An empty ru on 8080 and a null one on 5222 both become dotted-IP:port.
    assertEquals("203.0.113.40:8080", beans.get(2).getRu());
    assertTrue(beans.get(3).isIw());
    assertEquals("203.0.113.40:5222", beans.get(4).getRu());
    assertDefault(net.collect());

    // The same full URL on a new socket is expected to come back with iw false this time.
    net.socket(2, null, 1, bean(target, 443, 200, 0, ""), true, bean(target, 443, 210, 0, "https://fresh.example.com/a"));
    assertFalse(net.collect().get(0).isIw());
  }

  @Test
  public void socketErrorWithoutRequestsIsOneHostPortBean() {
    // With no requests to report, the ei of 7 on the socket bean itself is carried onto the single
    // host:port bean.
    net.socket(1, null, 1, bean(ip(203, 0, 113, 50), 5222, 100, 7, ""), true);
    List<NetResultBean> beans = net.collect();
    assertEquals("203.0.113.50:5222", beans.get(0).getRu());
    assertEquals(7, beans.get(0).getEi());
    assertDefault(net.collect());
  }

  @Test
  public void backgroundRecordIsNotReported() {
    RunningAppProcessInfo process = new RunningAppProcessInfo();
    process.pid = Process.myPid();
    // CACHED is not IMPORTANCE_FOREGROUND, so AppStateTracker reports background and this event's
    // record is not reportable.
    process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
    ActivityManager activityManager = (ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    net.socket(1, null, 1, bean(ip(203, 0, 113, 60), 80, 100, 0, ""), true);
    assertDefault(net.collect());
  }
}
