// Stands in for the callback interface of the tvbus live engine (com.tvbus.engine.TVListener); each callback gets one JSON string.
package com.tvbus.engine;

public interface TVListener {
    void onInited(String json);

    void onStart(String json);

    void onPrepared(String json);

    void onInfo(String json);

    void onStop(String json);

    void onQuit(String json);
}
