package com.welvilio.core;

/**
 * Where the agent fetches its config and where it uploads its results.
 */
public class AgentConfig
{
  private final String configServerUrl;
  private final String uploadUrl;

  public AgentConfig(String configServerUrl, String uploadUrl)
  {
    this.configServerUrl = configServerUrl;
    this.uploadUrl = uploadUrl;
  }

  public String getConfigServerUrl() {
    return this.configServerUrl;
  }

  public String getUploadUrl() {
    return this.uploadUrl;
  }
}
