// Stands in for the gomobile callback interface of the Go library gojson (the sink Gojson.init receives).
package gojson.gojson;

public interface Callback {
    void onMessage(String msg);
}
