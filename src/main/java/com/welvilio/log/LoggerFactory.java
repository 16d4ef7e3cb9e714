/*
 * Hands out one shared Logger, tagged welvilio, to every caller.
 */
package com.welvilio.log;

public final class LoggerFactory
{
  private static final Logger logger = new Logger("welvilio");

  public static Logger getLogger()
  {
    return logger;
  }
}
