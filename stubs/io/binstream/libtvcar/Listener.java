// Stands in for the callback interface of the gomobile VOD engine libtvcar (io.binstream.libtvcar.Listener); each callback gets one JSON string.
package io.binstream.libtvcar;

public interface Listener {
    void onInited(String json);

    void onStart(String json);

    void onPrepared(String json);

    void onInfo(String json);

    void onStop(String json);

    void onQuit(String json);
}
