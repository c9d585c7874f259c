package com.google.chuangke.common;

import app.util.AppHelper;

import android.text.TextUtils;

import com.google.chuangke.MyApplication;
import com.google.chuangke.entity.ChannelBean;
import com.google.chuangke.entity.EpgBean;
import com.google.chuangke.entity.TagBean;
import com.google.chuangke.entity.VodBean;

public final class Config {

    public enum Platform {
        USA,
        NEWTV,
        TEST,
        USA_PRE,
        PI,
        ROCK,
        ZSHARE,
        MYS,
        SG2,
        TC9_WINDOWS,
    }

    public static final Platform platform = Platform.SG2;

    public static Config instance;

    /** Cleared with the date dialog; nothing reads it. */
    public static Object pl;

    public String baseUrl;

    public String cachedUrl;

    public String searchKeyword;

    public TagBean tag;

    public ChannelBean channel;

    public VodBean vod;

    public EpgBean epg;

    public int pageIndex;

    public int vodItemType;

    public boolean loading;

    public boolean muted = false;

    public boolean locked = false;

    /** Device serial from NativeLib.getSystemInfo ("-1": no device licence). */
    public String deviceAuthSN;

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both saw null from each creating their own Config.
     */
    public static Config getInstance() {
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }

        return instance;
    }

    public static Config get() {
        return getInstance();
    }

    /**
     * Session state back to a fresh start (each splash start): no base URL yet, live page, nothing
     * playing from EPG or VOD.
     */
    public final void init() {
        baseUrl = null;
        pageIndex = 0;
        epg = null;
        vod = null;
        loading = false;
        locked = false;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final String buildApiUrl(String path) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        return baseUrl + "api/" + path + ".htm";
    }

    public final String getLogoUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        // Keep the domain part of the base URL (from the first dot on) and put it behind the static host
        String suffix = baseUrl.substring(baseUrl.indexOf("."));

        return "http://static" + suffix + "images/logos/";
    }

    /**
     * Falls back to the tag last saved by setTag when none is held in memory. This can still
     * return null.
     */
    public final TagBean getTag() {
        if (tag == null) {
            tag = (TagBean) AppHelper.readObjectPref(MyApplication.context, "lastTimeTagId");
        }

        return tag;
    }

    public final void setTag(TagBean tag) {
        this.tag = tag;

        // Only saved when the tag's password access is not 1
        if (tag != null && tag.getPasswordAccess() != null && tag.getPasswordAccess() != 1) {
            AppHelper.writeObjectPref(MyApplication.context, "lastTimeTagId", tag);
        }
    }

    public final ChannelBean getChannel() {
        if (channel == null) {
            channel = (ChannelBean) AppHelper.readObjectPref(MyApplication.context, "lastTimeChannelId");
        }

        return channel;
    }

    /**
     * Whether the channel is saved depends on the current tag, not on the channel itself, so call
     * setTag before setChannel when switching both.
     */
    public final void setChannel(ChannelBean channel) {
        this.channel = channel;

        // Only saved when the current tag's password access is not 1
        if (this.tag != null && this.tag.getPasswordAccess() != null && this.tag.getPasswordAccess() != 1) {
            AppHelper.writeObjectPref(MyApplication.context, "lastTimeChannelId", channel);
        }
    }

}
