/*
 * Checked exception that carries only a message, with no cause attached.
 */
package com.welvilio.agent.android.util;

public class AgentException extends Exception
{
  public AgentException(String message)
  {
    super(message);
  }
}
