/*
 * Describes the ChannelBean entity to ObjectBox: its names, entity id, the cursor factory that
 * writes it, the id getter and one Property per stored field. The store reads these through the
 * EntityInfo getters, and queries use the static Property fields as column references.
 * ChannelBeanCursor takes its column ids from these same fields, so ordinals, ids and the property
 * array have to agree.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ChannelBean_ implements EntityInfo<ChannelBean> {

    public static final Class<ChannelBean> __ENTITY_CLASS = ChannelBean.class;

    public static final String __DB_NAME = "ChannelBean";

    public static final String __ENTITY_NAME = "ChannelBean";

    /**
     * This is the entity id in the store's model. It is 1 here, 2 for ChannelCollectionBean_ and 3
     * for ChannelHistoryBean_, so each entity type has its own id.
     */
    public static final int __ENTITY_ID = 1;

    public static final CursorFactory<ChannelBean> __CURSOR_FACTORY = new ChannelBeanCursor.Factory();

    static final ChannelBeanIdGetter __ID_GETTER = new ChannelBeanIdGetter();

    /**
     * Static fields are set in textual order, so this must be declared above the properties that
     * pass it to their constructors, or they would receive null.
     */
    public final static ChannelBean_ __INSTANCE = new ChannelBean_();

    /**
     * The arguments after __INSTANCE are the ordinal, the property id, the Java type and the name;
     * the trailing true marks this as the id property, stored as "id".
     */
    public final static Property<ChannelBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Ordinals run from 0 to 12 and match each field's index in __ALL_PROPERTIES; property ids are
     * one higher, from 1 to 13.
     */
    public final static Property<ChannelBean> channelId =
            new Property<>(__INSTANCE, 1, 2, Long.class, "channelId");

    public final static Property<ChannelBean> name =
            new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<ChannelBean> channelNumber =
            new Property<>(__INSTANCE, 3, 4, Integer.class, "channelNumber");

    public final static Property<ChannelBean> tags =
            new Property<>(__INSTANCE, 4, 5, String.class, "tags");

    public final static Property<ChannelBean> intOrder =
            new Property<>(__INSTANCE, 5, 6, Integer.class, "intOrder");

    public final static Property<ChannelBean> playback =
            new Property<>(__INSTANCE, 6, 7, Integer.class, "playback");

    public final static Property<ChannelBean> countryCode =
            new Property<>(__INSTANCE, 7, 8, String.class, "countryCode");

    public final static Property<ChannelBean> uid =
            new Property<>(__INSTANCE, 8, 9, String.class, "uid");

    public final static Property<ChannelBean> wid =
            new Property<>(__INSTANCE, 9, 10, String.class, "wid");

    public final static Property<ChannelBean> provider =
            new Property<>(__INSTANCE, 10, 11, String.class, "provider");

    public final static Property<ChannelBean> pinyin =
            new Property<>(__INSTANCE, 11, 12, String.class, "pinyin");

    public final static Property<ChannelBean> pinyin2 =
            new Property<>(__INSTANCE, 12, 13, String.class, "pinyin2");

    public final static Property<ChannelBean> __ID_PROPERTY = id;

    /**
     * Entries follow ordinal order, so a property's position here equals its first constructor
     * argument; for example, tags has ordinal 4 and sits at index 4.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ChannelBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            channelId,
            name,
            channelNumber,
            tags,
            intOrder,
            playback,
            countryCode,
            uid,
            wid,
            provider,
            pinyin,
            pinyin2
    };

    @Override
    public Property<ChannelBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChannelBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ChannelBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ChannelBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ChannelBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Maps a null id to 0, the value ObjectBox treats as not yet stored.
     */
    public static final class ChannelBeanIdGetter implements IdGetter<ChannelBean> {
        @Override
        public final long getId(ChannelBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
