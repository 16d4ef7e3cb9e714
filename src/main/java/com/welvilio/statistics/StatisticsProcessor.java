/*
 * Forwards lifecycle, custom-data and host-name calls to a shared StatisticsEngine. The engine and
 * Build helper are created only when setAppKey first runs getInstance. Before that, every other
 * method returns without doing anything, so setAppKey must come first.
 */
package com.welvilio.statistics;

import android.content.Context;

import com.welvilio.statistics.engine.StatisticsEngine;

public class StatisticsProcessor {
    private static volatile StatisticsProcessor instance;
    static StatisticsEngine engine;
    private static StatisticsProcessor.Build builder;

    /**
     * Double-checked locking: volatile lets the unlocked check see a fully built instance, and the
     * locked recheck stops two threads from both constructing one.
     */
    private static StatisticsProcessor getInstance() {
        if (instance == null) {
            synchronized(StatisticsProcessor.class) {
                if (instance == null) {
                    instance = new StatisticsProcessor();
                    return instance;
                }
            }
        }

        return instance;
    }

    private StatisticsProcessor() {
        engine = StatisticsEngine.getInstance();
        // Static, so every setAppKey call returns this same Build.
        builder=new Build();
    }
    public static StatisticsProcessor.Build setAppKey(String appKey){
        getInstance();
        return builder.setAppKey(appKey);
    }

    public static void onResume(Context context) {
        // The engine is null before the first setAppKey, so calls made earlier are dropped, not
        // queued.
        if (engine == null) {
            return;
        }
        engine.onResume(context);
    }

    public static void onPause(Context context) {
        if (engine == null) {
            return;
        }
        engine.onPause(context);
    }

    public static void sendInfo(int stackSize) {
        if (engine == null) {
            return;
        }
        engine.sendInfo(stackSize);
    }

    public static void setCustomData(String key, String value) {
        if (engine == null) {
            return;
        }
        engine.setCustomData(key, value);
    }
    /**
     * Sets the host name.
     */
    public static void setHostName(String hostname){
        if (engine == null) {
            return;
        }
        engine.setHostName(hostname);
    }
}
