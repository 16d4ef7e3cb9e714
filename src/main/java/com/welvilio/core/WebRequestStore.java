/*
 * Keeps one process-wide list that only grows: addUrls appends in order and keeps duplicates, and
 * getKnownUrls hands out the live list itself.
 */
package com.welvilio.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The request URLs collected so far.
 */
public final class WebRequestStore
{
  private static final ArrayList<String> knownUrls = new ArrayList<>();

  public static ArrayList<String> getKnownUrls() {
    return knownUrls;
  }

  public static void addUrls(List<String> urls) {
    knownUrls.addAll(urls);
  }
}
