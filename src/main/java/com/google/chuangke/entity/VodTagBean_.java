package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodTagBean, entity id 11. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodTagBean_ implements EntityInfo<VodTagBean> {

    public static final Class<VodTagBean> __ENTITY_CLASS = VodTagBean.class;

    public static final String __DB_NAME = "VodTagBean";

    public static final String __ENTITY_NAME = "VodTagBean";

    public static final int __ENTITY_ID = 11;

    public static final CursorFactory<VodTagBean> __CURSOR_FACTORY = new VodTagBeanCursor.Factory();

    static final VodTagBeanIdGetter __ID_GETTER = new VodTagBeanIdGetter();

    public final static VodTagBean_ __INSTANCE = new VodTagBean_();

    public final static Property<VodTagBean> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<VodTagBean> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<VodTagBean> intOrder =
            new Property<>(__INSTANCE, 2, 3, Integer.class, "intOrder");

    public final static Property<VodTagBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodTagBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            intOrder
    };

    @Override
    public Property<VodTagBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodTagBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodTagBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodTagBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodTagBean> getEntityClass() {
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

    public static final class VodTagBeanIdGetter implements IdGetter<VodTagBean> {
        @Override
        public final long getId(VodTagBean object) {
            return object.getId();
        }
    }
}
