/*
 * Describes EpgBean to ObjectBox through one static instance, with a Property for each field that
 * queries such as getEpgList's are built from, a cursor factory and an id getter, all returned by
 * the EntityInfo getters. Every field is static and final, so the metadata is fixed when the class
 * loads.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for EpgBean, entity id 4. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class EpgBean_ implements EntityInfo<EpgBean> {

    public static final Class<EpgBean> __ENTITY_CLASS = EpgBean.class;

    public static final String __DB_NAME = "EpgBean";

    public static final String __ENTITY_NAME = "EpgBean";

    public static final int __ENTITY_ID = 4;

    public static final CursorFactory<EpgBean> __CURSOR_FACTORY = new EpgBeanCursor.Factory();

    static final EpgBeanIdGetter __ID_GETTER = new EpgBeanIdGetter();

    /**
     * Declared before the properties because Java runs static initializers in text order. If it
     * were placed after them, each Property would get a null entity.
     */
    public final static EpgBean_ __INSTANCE = new EpgBean_();

    /**
     * The arguments are the ordinal, the property id, the type and the name, plus the id flag and
     * the database name for the id property. The ordinals match the positions in __ALL_PROPERTIES.
     */
    public final static Property<EpgBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<EpgBean> channelId =
            new Property<>(__INSTANCE, 1, 2, Integer.class, "channelId");

    public final static Property<EpgBean> name =
            new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<EpgBean> description =
            new Property<>(__INSTANCE, 3, 4, String.class, "description");

    public final static Property<EpgBean> beginTime =
            new Property<>(__INSTANCE, 4, 5, Integer.class, "beginTime");

    public final static Property<EpgBean> endTime =
            new Property<>(__INSTANCE, 5, 6, Integer.class, "endTime");

    public final static Property<EpgBean> __ID_PROPERTY = id;

    /**
     * The order must match the ordinals 0 to 5 given above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<EpgBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            channelId,
            name,
            description,
            beginTime,
            endTime
    };

    @Override
    public Property<EpgBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EpgBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<EpgBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<EpgBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EpgBean> getEntityClass() {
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

    public static final class EpgBeanIdGetter implements IdGetter<EpgBean> {
        @Override
        public final long getId(EpgBean object) {
            Long id = object.getId();
            // A null id maps to 0, which ObjectBox treats as an object not yet stored.
            return id != null ? id : 0;
        }
    }
}
