/*
 * Reads from the SharedPreferences file named by PREFERENCES_NAME through the static context, so
 * an AndroidAgentController must exist first. Two layouts of the same list are supported, one as a
 * string set and one as numbered keys.
 */
package com.welvilio.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Reads lists from the SDK's SharedPreferences.
 */
public final class PreferenceStore
{
  /**
   * The collection test writes its tcpingUrl set into this same file name.
   */
  private static final String PREFERENCES_NAME = "welvilio";

  private static SharedPreferences preferences()
  {
    return AndroidAgentController.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * The string set stored under key, or null when there is none.
   */
  public static String[] getArrayFromSet(String key) {
    Set<String> values = preferences().getStringSet(key, null);
    // Order follows the stored set's iteration, which is not defined, so callers must not rely on
    // element positions.
    return values == null ? null : values.toArray(new String[0]);
  }

  /**
   * The same list as stored below API 11, without string sets: its size under key_size and each
   * value under key_0, key_1 and so on. Null when there is none.
   */
  public static String[] getArray(String key) {
    SharedPreferences preferences = preferences();
    if (!preferences.contains(key + "_size")) {
      return null;
    }
    // A stored size of 0 gives an empty array, not null, and an index whose key is missing comes
    // back as a null element.
    String[] values = new String[preferences.getInt(key + "_size", 0)];
    for (int i = 0; i < values.length; i++) {
      values[i] = preferences.getString(key + "_" + i, null);
    }
    return values;
  }
}
