/*
 * Runs NetEngine against the native library present in the test environment, which refuses the
 * licence, so initialize(2) returns false. Before initialize, the stored controller is enabled and
 * Agent counts as started; afterward it is disabled, the refusal is logged, and DataHandler turns
 * new events away.
 */
package com.welvilio.datahandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.core.Agent;
import com.welvilio.core.AndroidAgentController;
import com.welvilio.net.format.DnsEventData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetEngineTest
{
  private NetEngine engine;

  @Before
  public void initialize() {
    engine = new NetEngine(new AndroidAgentController(RuntimeEnvironment.getApplication(), NetTestSupport.CONFIG), Agent.getInstance());
    assertTrue(Agent.getInstance().isStarted());
    // Every test therefore starts from a controller that is already disabled.
    assertFalse(engine.initialize(2));
  }

  @After
  public void shutdown() {
    engine.shutdown();
  }

  @Test
  public void refusedLicenceDisablesTheAgent() {
    assertTrue(NetEngine.getAgentConfig().isDisabled());
    assertFalse(Agent.getInstance().isStarted());
    assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("license info incorrect")));
    assertFalse(DataHandler.getInstance().offerDnsEvent(new DnsEventData("example.com", new int[0], 1, new NetResultBean())));
  }

  @Test
  public void logSoVersionLogsTheNativeVersion() {
    engine.logSoVersion();
    assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("so version licence-refusing stand-in 1.0")));
  }

  @Test
  public void shutdownStopsTheDataHandler() {
    DataHandler started = DataHandler.getInstance();
    // The test expects shutdown to let go of the shared handler, so getInstance afterward builds a
    // new one, which the test stops itself; @After then calls shutdown a second time.
    engine.shutdown();
    DataHandler next = DataHandler.getInstance();
    assertNotSame(started, next);
    next.stop();
  }
}
