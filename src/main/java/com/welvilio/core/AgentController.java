/*
 * Disabling is one-way: nothing here clears the flag, so only a new controller is enabled again.
 * The flag is volatile so a disable on one thread is seen by isStarted checks on others.
 */
package com.welvilio.core;

/**
 * Holds the agent's config. Once disabled, for instance by a refused licence, the agent is no
 * longer started.
 */
public class AgentController
{
  private final AgentConfig config;
  private volatile boolean disabled;

  protected AgentController(AgentConfig config)
  {
    this.config = config;
  }

  public AgentConfig getConfig() {
    return this.config;
  }

  public void disable() {
    this.disabled = true;
  }

  public boolean isDisabled() {
    return this.disabled;
  }
}
