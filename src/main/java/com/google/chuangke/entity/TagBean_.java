/*
 * Describes TagBean to ObjectBox under entity id 5: its four properties with their property ids,
 * plus the cursor factory and id getter that the store reaches through the EntityInfo overrides.
 * TagBeanCursor reads its column ids from the Property fields, so the ids here decide where each
 * value is stored.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for TagBean, entity id 5. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class TagBean_ implements EntityInfo<TagBean> {

    public static final Class<TagBean> __ENTITY_CLASS = TagBean.class;

    public static final String __DB_NAME = "TagBean";

    public static final String __ENTITY_NAME = "TagBean";

    public static final int __ENTITY_ID = 5;

    public static final CursorFactory<TagBean> __CURSOR_FACTORY = new TagBeanCursor.Factory();

    static final TagBeanIdGetter __ID_GETTER = new TagBeanIdGetter();

    /**
     * Declared before the Property fields because static fields initialize top to bottom and each
     * Property needs this instance.
     */
    public final static TagBean_ __INSTANCE = new TagBean_();

    /**
     * The id is declared as long.class, matching TagBean's non-null id. It has ordinal 0 and
     * property id 1, and true marks it as the id.
     */
    public final static Property<TagBean> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TagBean> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<TagBean> intOrder =
            new Property<>(__INSTANCE, 2, 3, Integer.class, "intOrder");

    /**
     * Property id 4 becomes TagBeanCursor.passwordAccessColumn.
     */
    public final static Property<TagBean> passwordAccess =
            new Property<>(__INSTANCE, 3, 4, Integer.class, "passwordAccess");

    public final static Property<TagBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<TagBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            intOrder,
            passwordAccess
    };

    @Override
    public Property<TagBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TagBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<TagBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<TagBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<TagBean> getEntityClass() {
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

    public static final class TagBeanIdGetter implements IdGetter<TagBean> {
        @Override
        public final long getId(TagBean object) {
            // No null check is needed: the id is a primitive long, which stays 0 until the first
            // put.
            return object.getId();
        }
    }
}
