/*
 * Describes VodHistoryBean to ObjectBox under entity id 8: the four properties, plus the cursor
 * factory and id getter that the store reaches through the EntityInfo overrides.
 * VodHistoryBeanCursor builds its column ids from these Property fields, so each third constructor
 * argument decides the stored column.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodHistoryBean, entity id 8. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodHistoryBean_ implements EntityInfo<VodHistoryBean> {

    public static final Class<VodHistoryBean> __ENTITY_CLASS = VodHistoryBean.class;

    public static final String __DB_NAME = "VodHistoryBean";

    public static final String __ENTITY_NAME = "VodHistoryBean";

    public static final int __ENTITY_ID = 8;

    public static final CursorFactory<VodHistoryBean> __CURSOR_FACTORY = new VodHistoryBeanCursor.Factory();

    static final VodHistoryBeanIdGetter __ID_GETTER = new VodHistoryBeanIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize in order, and each Property
     * takes this instance.
     */
    public final static VodHistoryBean_ __INSTANCE = new VodHistoryBean_();

    /**
     * Ordinal 0 and property id 1, flagged true as the id. Long.class lets the entity hold null
     * until its first put.
     */
    public final static Property<VodHistoryBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<VodHistoryBean> vodId =
            new Property<>(__INSTANCE, 1, 2, Long.class, "vodId");

    public final static Property<VodHistoryBean> createTime =
            new Property<>(__INSTANCE, 2, 3, Long.class, "createTime");

    /**
     * This is int.class, so itemType always has a value and is written on every put.
     */
    public final static Property<VodHistoryBean> itemType =
            new Property<>(__INSTANCE, 3, 4, int.class, "itemType");

    public final static Property<VodHistoryBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodHistoryBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            vodId,
            createTime,
            itemType
    };

    @Override
    public Property<VodHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodHistoryBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodHistoryBean> getEntityClass() {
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

    public static final class VodHistoryBeanIdGetter implements IdGetter<VodHistoryBean> {
        @Override
        public final long getId(VodHistoryBean object) {
            Long id = object.getId();
            // Null maps to 0, the id ObjectBox treats as unsaved.
            return id != null ? id : 0;
        }
    }
}
