/*
 * Describes VodHistoryItemBean to ObjectBox under entity id 9: three properties, the cursor
 * factory and the id getter, each returned by an EntityInfo override. VodHistoryItemBeanCursor
 * takes its column ids from these Property fields, so their property ids decide which stored
 * columns hold position and duration.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodHistoryItemBean, entity id 9. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodHistoryItemBean_ implements EntityInfo<VodHistoryItemBean> {

    public static final Class<VodHistoryItemBean> __ENTITY_CLASS = VodHistoryItemBean.class;

    public static final String __DB_NAME = "VodHistoryItemBean";

    public static final String __ENTITY_NAME = "VodHistoryItemBean";

    public static final int __ENTITY_ID = 9;

    public static final CursorFactory<VodHistoryItemBean> __CURSOR_FACTORY = new VodHistoryItemBeanCursor.Factory();

    static final VodHistoryItemBeanIdGetter __ID_GETTER = new VodHistoryItemBeanIdGetter();

    /**
     * Declared before the Property fields because static fields initialize top to bottom and each
     * Property needs this instance.
     */
    public final static VodHistoryItemBean_ __INSTANCE = new VodHistoryItemBean_();

    /**
     * Ordinal 0 and property id 1, flagged true as the id. Long.class lets it be null before the
     * first put.
     */
    public final static Property<VodHistoryItemBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Long.class for both position and duration, matching the nullable Longs the cursor reads.
     */
    public final static Property<VodHistoryItemBean> position =
            new Property<>(__INSTANCE, 1, 2, Long.class, "position");

    public final static Property<VodHistoryItemBean> duration =
            new Property<>(__INSTANCE, 2, 3, Long.class, "duration");

    public final static Property<VodHistoryItemBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodHistoryItemBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            position,
            duration
    };

    @Override
    public Property<VodHistoryItemBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodHistoryItemBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodHistoryItemBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodHistoryItemBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodHistoryItemBean> getEntityClass() {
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

    public static final class VodHistoryItemBeanIdGetter implements IdGetter<VodHistoryItemBean> {
        @Override
        public final long getId(VodHistoryItemBean object) {
            Long id = object.getId();
            // A null id reads as 0, which ObjectBox treats as unsaved.
            return id != null ? id : 0;
        }
    }
}
