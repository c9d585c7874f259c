package com.google.chuangke.player;

/**
 * Stream state: url and expireNanos come from onPrepared, hlsLastConn and buffer from onInfo.
 */
public final class StreamInfo {
    public String url;
    // System.nanoTime() deadline for the url.
    public long expireNanos;
    public int hlsLastConn;
    public int buffer;
}
