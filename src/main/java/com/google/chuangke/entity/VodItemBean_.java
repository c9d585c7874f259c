package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodItemBean, entity id 10. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodItemBean_ implements EntityInfo<VodItemBean> {

    public static final Class<VodItemBean> __ENTITY_CLASS = VodItemBean.class;

    public static final String __DB_NAME = "VodItemBean";

    public static final String __ENTITY_NAME = "VodItemBean";

    public static final int __ENTITY_ID = 10;

    public static final CursorFactory<VodItemBean> __CURSOR_FACTORY = new VodItemBeanCursor.Factory();

    static final VodItemBeanIdGetter __ID_GETTER = new VodItemBeanIdGetter();

    public final static VodItemBean_ __INSTANCE = new VodItemBean_();

    public final static Property<VodItemBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<VodItemBean> vodId =
            new Property<>(__INSTANCE, 1, 2, Long.class, "vodId");

    public final static Property<VodItemBean> name =
            new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static Property<VodItemBean> uid =
            new Property<>(__INSTANCE, 3, 4, String.class, "uid");

    public final static Property<VodItemBean> duration =
            new Property<>(__INSTANCE, 4, 5, Long.class, "duration");

    public final static Property<VodItemBean> sourceType =
            new Property<>(__INSTANCE, 5, 6, Integer.class, "sourceType");

    public final static Property<VodItemBean> captions =
            new Property<>(__INSTANCE, 6, 7, String.class, "captions");

    public final static Property<VodItemBean> wid =
            new Property<>(__INSTANCE, 7, 8, String.class, "wid");

    public final static Property<VodItemBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodItemBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            vodId,
            name,
            uid,
            duration,
            sourceType,
            captions,
            wid
    };

    @Override
    public Property<VodItemBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodItemBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodItemBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodItemBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodItemBean> getEntityClass() {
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

    public static final class VodItemBeanIdGetter implements IdGetter<VodItemBean> {
        @Override
        public final long getId(VodItemBean object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
