/*
 * Orders network records by ascending start time; equal start times compare as 0.
 */
package com.welvilio.datahandler;

import com.welvilio.record.NetworkRecordData;

import java.util.Comparator;

final class StartTimeComparator
  implements Comparator
{
  StartTimeComparator(DataHandler dataHandler)
  {
  }

  public final int compare(Object o1, Object o2)
  {
    NetworkRecordData first = (NetworkRecordData)o1;
    NetworkRecordData second = (NetworkRecordData)o2;
    // Compares the long values directly instead of subtracting them, so large differences cannot
    // overflow an int.
    if (first.getNetResult().getSt() > second.getNetResult().getSt()) {
      return 1;
    }

    return first.getNetResult().getSt() == second.getNetResult().getSt() ? 0 : -1;
  }
}
