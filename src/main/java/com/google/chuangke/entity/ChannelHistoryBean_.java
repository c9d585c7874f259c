/*
 * Holds the metadata that lets ObjectBox store ChannelHistoryBean, shaped like
 * ChannelCollectionBean_ but with entity id 3 and its own name. The store reads the name, entity
 * id, cursor factory, id getter and the three properties through the EntityInfo getters.
 * ChannelHistoryBeanCursor takes its column ids from the unid and createTime properties here.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ChannelHistoryBean_ implements EntityInfo<ChannelHistoryBean> {

    public static final Class<ChannelHistoryBean> __ENTITY_CLASS = ChannelHistoryBean.class;

    public static final String __DB_NAME = "ChannelHistoryBean";

    public static final String __ENTITY_NAME = "ChannelHistoryBean";

    /**
     * Distinct from the ids 1 and 2 used by ChannelBean_ and ChannelCollectionBean_.
     */
    public static final int __ENTITY_ID = 3;

    public static final CursorFactory<ChannelHistoryBean> __CURSOR_FACTORY = new ChannelHistoryBeanCursor.Factory();

    static final ChannelHistoryBeanIdGetter __ID_GETTER = new ChannelHistoryBeanIdGetter();

    public final static ChannelHistoryBean_ __INSTANCE = new ChannelHistoryBean_();

    /**
     * Ordinal 0 and property id 1; the flag true makes it the id property.
     */
    public final static Property<ChannelHistoryBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<ChannelHistoryBean> unid =
            new Property<>(__INSTANCE, 1, 2, Long.class, "unid");

    /**
     * createTime is an Integer with ordinal 2 and property id 3.
     */
    public final static Property<ChannelHistoryBean> createTime =
            new Property<>(__INSTANCE, 2, 3, Integer.class, "createTime");

    public final static Property<ChannelHistoryBean> __ID_PROPERTY = id;

    /**
     * Each property's index in this array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ChannelHistoryBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            unid,
            createTime
    };

    @Override
    public Property<ChannelHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChannelHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ChannelHistoryBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ChannelHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ChannelHistoryBean> getEntityClass() {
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
     * A null id reads as 0, so an unsaved entry is put as new.
     */
    public static final class ChannelHistoryBeanIdGetter implements IdGetter<ChannelHistoryBean> {
        @Override
        public final long getId(ChannelHistoryBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
