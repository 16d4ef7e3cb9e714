/*
 * Drives the SDK's network pipeline in a JVM test and prints what each stage reports. The first
 * half builds an engine over an Android controller and the shared Agent, and calls initialize. It
 * reads Robolectric's newest log line after each call. The second half works the DataHandler
 * singleton directly: prepare and start come before the events are offered, and stop comes at the
 * end. Events are taken on a handler thread, so its looper is idled before results are collected.
 */
package com.welvilio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;

import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.core.Agent;
import com.welvilio.core.AgentConfig;
import com.welvilio.core.AndroidAgentController;
import com.welvilio.datahandler.DataHandler;
import com.welvilio.datahandler.NetEngine;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What an app does with the SDK, under Robolectric: starts the engine, which the native stand-in
 * refuses, then, behind the licence, offers the events that the native hooks would and prints
 * the beans to upload. Run by the README's command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDataExample
{
  /**
   * Packs the octets low byte first: 203 fills bits 0–7 and 10 fills bits 24–31. Shift binds
   * tighter than the bitwise or, so no parentheses are needed.
   */
  private static final int SERVER_IP = 203 | 0 << 8 | 113 << 16 | 10 << 24; // 203.0.113.10

  @Test
  public void run() {
    Context context = RuntimeEnvironment.getApplication();
    AgentConfig config = new AgentConfig("https://config.example.com/config", "https://upload.example.com/upload");
    NetEngine engine = new NetEngine(new AndroidAgentController(context, config), Agent.getInstance());
    // Java evaluates the concatenation left to right, so lastLog runs after initialize and prints
    // the line that initialize logged.
    System.out.println("initialize: " + engine.initialize(2) + " (" + lastLog() + ")");
    engine.logSoVersion();
    System.out.println("logSoVersion: " + lastLog());
    System.out.println("agent started: " + Agent.getInstance().isStarted());
    System.out.println("DNS event accepted: " + DataHandler.getInstance().offerDnsEvent(dnsEvent()));
    engine.shutdown();

    System.out.println("-- behind the licence: a new controller and engine, no initialize --");
    new NetEngine(new AndroidAgentController(context, config), Agent.getInstance());
    DataHandler handler = DataHandler.getInstance();
    handler.prepare();
    handler.start();
    System.out.println("DNS event accepted: " + handler.offerDnsEvent(dnsEvent()));
    // The st values 50, 100, 120 and 140 put the DNS bean, the socket and the two requests in
    // increasing order.
    NetResultBean socket = bean(100, 0, "");
    List<NetResultBean> requests = Arrays.asList(bean(120, 0, "/v1/items"), bean(140, 0, "/v1/missing"));
    requests.get(0).setRhe("HTTP/1.1 200 OK");
    requests.get(1).setRhe("HTTP/1.1 404 Not Found");
    System.out.println("socket event accepted: " + handler.offerSocketEvent(new SocketEventData(7, "api.example.com", 1, socket, requests, true)));
    // Lets the handler thread take the events, as it would on its own on a device.
    shadowOf(((HandlerThread)ReflectionHelpers.getField(handler, "handlerThread")).getLooper()).idle();
    // The results come back as Object and are cast, so any element that is not a NetResultBean
    // would throw ClassCastException here.
    for (Object result : handler.collectNetResults()) {
      NetResultBean bean = (NetResultBean)result;
      System.out.println("bean: ru=" + bean.getRu() + " ei=" + bean.getEi() + " se=" + bean.getSe() + " dt=" + bean.getDt()
          + " lc=" + bean.getLc() + " iw=" + bean.isIw() + " nsi=" + bean.getNsi());
    }
    handler.stop();
  }

  private static DnsEventData dnsEvent() {
    NetResultBean dns = bean(50, 0, "");
    dns.setDt(42);
    dns.setLc("edge.example.net");
    return new DnsEventData("api.example.com", new int[] { SERVER_IP }, 1, dns);
  }

  /**
   * Every bean shares one target address and port 443; only st, ei and ru vary from call to call.
   */
  private static NetResultBean bean(long st, int ei, String ru) {
    NetResultBean bean = new NetResultBean();
    bean.setTi(SERVER_IP);
    bean.setTp(443);
    bean.setSt(st);
    bean.setEi(ei);
    bean.setRu(ru);
    return bean;
  }

  /**
   * With no log entries yet, the index is size minus one, which is -1, and the call throws
   * IndexOutOfBoundsException.
   */
  private static String lastLog() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    return logs.get(logs.size() - 1).msg;
  }
}
