// The callbacks both streaming-engine stand-ins report (the tvbus TVListener and libtvcar's Listener extend it); each gets one JSON string.
package engine;

public interface EngineListener {
    void onInited(String json);

    void onStart(String json);

    void onPrepared(String json);

    void onInfo(String json);

    void onStop(String json);

    void onQuit(String json);
}
