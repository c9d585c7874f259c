/*
 * Holds the metadata that lets ObjectBox store ChannelCollectionBean: entity id 2, the cursor
 * factory used to write it, the id getter and three properties. The EntityInfo getters hand these
 * static values to the store. ChannelCollectionBeanCursor reads its column ids from the unid and
 * createTime properties, so a change here has to be matched there.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ChannelCollectionBean_ implements EntityInfo<ChannelCollectionBean> {

    public static final Class<ChannelCollectionBean> __ENTITY_CLASS = ChannelCollectionBean.class;

    public static final String __DB_NAME = "ChannelCollectionBean";

    public static final String __ENTITY_NAME = "ChannelCollectionBean";

    public static final int __ENTITY_ID = 2;

    public static final CursorFactory<ChannelCollectionBean> __CURSOR_FACTORY = new ChannelCollectionBeanCursor.Factory();

    static final ChannelCollectionBeanIdGetter __ID_GETTER = new ChannelCollectionBeanIdGetter();

    public final static ChannelCollectionBean_ __INSTANCE = new ChannelCollectionBean_();

    /**
     * Ordinal 0, property id 1, Long type; true marks it as the id property named "id".
     */
    public final static Property<ChannelCollectionBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * unid has ordinal 1 and property id 2; createTime below has ordinal 2 and property id 3.
     */
    public final static Property<ChannelCollectionBean> unid =
            new Property<>(__INSTANCE, 1, 2, Long.class, "unid");

    public final static Property<ChannelCollectionBean> createTime =
            new Property<>(__INSTANCE, 2, 3, Integer.class, "createTime");

    public final static Property<ChannelCollectionBean> __ID_PROPERTY = id;

    /**
     * Listed in ordinal order, so each property sits at the index given by its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ChannelCollectionBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            unid,
            createTime
    };

    @Override
    public Property<ChannelCollectionBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ChannelCollectionBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ChannelCollectionBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ChannelCollectionBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ChannelCollectionBean> getEntityClass() {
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
     * Returns 0 for an object whose id is null, meaning it has not been put yet.
     */
    public static final class ChannelCollectionBeanIdGetter implements IdGetter<ChannelCollectionBean> {
        @Override
        public final long getId(ChannelCollectionBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
