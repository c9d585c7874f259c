/*
 * Describes InfoBean to ObjectBox under entity id 12: its two properties, plus the cursor factory
 * and id getter that the store reaches through the EntityInfo overrides. InfoBeanCursor reads its
 * column ids from the Property fields here. The third constructor argument of each Property
 * therefore decides which stored column a put writes.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for InfoBean, entity id 12. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class InfoBean_ implements EntityInfo<InfoBean> {

    public static final Class<InfoBean> __ENTITY_CLASS = InfoBean.class;

    public static final String __DB_NAME = "InfoBean";

    public static final String __ENTITY_NAME = "InfoBean";

    public static final int __ENTITY_ID = 12;

    public static final CursorFactory<InfoBean> __CURSOR_FACTORY = new InfoBeanCursor.Factory();

    static final InfoBeanIdGetter __ID_GETTER = new InfoBeanIdGetter();

    /**
     * Must stay above the Property fields. Static fields initialize in declaration order, and each
     * Property takes this instance, which would still be null if it were declared later.
     */
    public final static InfoBean_ __INSTANCE = new InfoBean_();

    /**
     * Ordinal 0 matches its index in __ALL_PROPERTIES, property id 1 is the column id, and true
     * marks it as the id. For example, info below has property id 2, so InfoBeanCursor.infoColumn
     * is 2.
     */
    public final static Property<InfoBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<InfoBean> info =
            new Property<>(__INSTANCE, 1, 2, String.class, "info");

    public final static Property<InfoBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<InfoBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            info
    };

    @Override
    public Property<InfoBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<InfoBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<InfoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<InfoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<InfoBean> getEntityClass() {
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

    public static final class InfoBeanIdGetter implements IdGetter<InfoBean> {
        @Override
        public final long getId(InfoBean object) {
            Long id = object.getId();
            // A null id reads as 0, the value ObjectBox treats as not yet stored.
            return id != null ? id : 0;
        }
    }
}
