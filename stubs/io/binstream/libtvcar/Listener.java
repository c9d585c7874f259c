// Stands in for the callback interface of the gomobile VOD engine libtvcar (io.binstream.libtvcar.Listener): the engine callbacks of engine.EngineListener.
package io.binstream.libtvcar;

public interface Listener extends engine.EngineListener {
}
