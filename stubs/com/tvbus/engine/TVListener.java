// Stands in for the callback interface of the tvbus live engine (com.tvbus.engine.TVListener): the engine callbacks of engine.EngineListener.
package com.tvbus.engine;

public interface TVListener extends engine.EngineListener {
}
