/*
 * Maps an HTTP status to an error code: fromStateCode(301, -1) gives 0, while fromStateCode(404,
 * -1) and fromStateCode(100, -1) both give -1.
 */
package com.welvilio.errorcode;

public final class ErrorCodes
{
  /**
   * 0, no error, for a success or redirect status (2xx, 3xx); defaultCode for any other.
   */
  public static int fromStateCode(int stateCode, int defaultCode)
  {
    return (stateCode >= 200) && (stateCode < 400) ? 0 : defaultCode;
  }
}
