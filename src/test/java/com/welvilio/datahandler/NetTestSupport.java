/*
 * Each test builds one instance, which stores a fresh controller with CONFIG in NetEngine, so
 * Agent's own hosts are config.example.com and upload.example.com. Events go in through
 * offerDnsEvent and offerSocketEvent and are applied only when collect idles the handler thread's
 * looper, which the constructor reads from the private handlerThread field by reflection.
 */
package com.welvilio.datahandler;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.core.Agent;
import com.welvilio.core.AgentConfig;
import com.welvilio.core.AndroidAgentController;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the DataHandler behind the licence (a controller and a NetEngine, no initialize), offers
 * events to it, and runs its handler thread before collecting.
 */
final class NetTestSupport
{
  static final AgentConfig CONFIG = new AgentConfig("https://config.example.com/cfg", "https://upload.example.com/up");

  final NetEngine engine = new NetEngine(new AndroidAgentController(RuntimeEnvironment.getApplication(), CONFIG), Agent.getInstance());
  final DataHandler handler = DataHandler.getInstance();
  final Looper looper;

  NetTestSupport()
  {
    Agent.debugEnabled = true;
    // getInstance hands back a shared handler, so prepare clears records left by earlier tests
    // before the thread starts.
    handler.prepare();
    handler.start();
    looper = ((HandlerThread)ReflectionHelpers.getField(handler, "handlerThread")).getLooper();
  }

  List<NetResultBean> collect() {
    // Runs every queued message first; without this, collection would see none of the events that
    // were offered.
    shadowOf(looper).idle();
    return handler.collectNetResults();
  }

  void dns(String hostname, int ip, int netType, long st, int dt, int ei) {
    NetResultBean bean = new NetResultBean();
    bean.setSt(st);
    bean.setDt(dt);
    bean.setDsi(ip(192, 0, 2, 53));
    bean.setLc("cname." + hostname);
    bean.setEi(ei);
    handler.offerDnsEvent(new DnsEventData(hostname, new int[] { ip }, netType, bean));
  }

  boolean socket(int socketId, String hostname, int netType, NetResultBean bean, boolean closed, NetResultBean... requests) {
    return handler.offerSocketEvent(new SocketEventData(socketId, hostname, netType, bean, Arrays.asList(requests), closed));
  }

  static NetResultBean bean(int ti, int tp, long st, int ei, String ru) {
    NetResultBean bean = new NetResultBean();
    bean.setTi(ti);
    bean.setTp(tp);
    bean.setSt(st);
    bean.setEi(ei);
    bean.setRu(ru);
    return bean;
  }

  /** An address with its first octet in the lowest byte, as the native engine reads it. */
  static int ip(int a, int b, int c, int d) {
    // For example, ip(203, 0, 113, 20) is 203 | 113 << 16 | 20 << 24. A last octet of 128 or more
    // makes the int negative, but the byte masks in toIpString and isInvalid still recover each
    // octet.
    return a | b << 8 | c << 16 | d << 24;
  }
}
