/*
 * Describes VodFavoriteBean to ObjectBox under entity id 7: four properties, the cursor factory
 * and the id getter, exposed through the EntityInfo overrides that the store calls.
 * VodFavoriteBeanCursor reads its column ids from these Property fields, so their third argument
 * fixes where each value is stored.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodFavoriteBean, entity id 7. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodFavoriteBean_ implements EntityInfo<VodFavoriteBean> {

    public static final Class<VodFavoriteBean> __ENTITY_CLASS = VodFavoriteBean.class;

    public static final String __DB_NAME = "VodFavoriteBean";

    public static final String __ENTITY_NAME = "VodFavoriteBean";

    public static final int __ENTITY_ID = 7;

    public static final CursorFactory<VodFavoriteBean> __CURSOR_FACTORY = new VodFavoriteBeanCursor.Factory();

    static final VodFavoriteBeanIdGetter __ID_GETTER = new VodFavoriteBeanIdGetter();

    /**
     * Kept above the Property fields because static fields initialize in declaration order and
     * each Property is built with this instance.
     */
    public final static VodFavoriteBean_ __INSTANCE = new VodFavoriteBean_();

    public final static Property<VodFavoriteBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Long.class here matches the nullable Long the cursor reads from the entity.
     */
    public final static Property<VodFavoriteBean> vodId =
            new Property<>(__INSTANCE, 1, 2, Long.class, "vodId");

    public final static Property<VodFavoriteBean> createTime =
            new Property<>(__INSTANCE, 2, 3, Long.class, "createTime");

    /**
     * This is int.class because itemType cannot be null, so the cursor writes it on every put.
     */
    public final static Property<VodFavoriteBean> itemType =
            new Property<>(__INSTANCE, 3, 4, int.class, "itemType");

    /**
     * The store looks up the key through this field, so it must stay the property flagged true.
     */
    public final static Property<VodFavoriteBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodFavoriteBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            vodId,
            createTime,
            itemType
    };

    @Override
    public Property<VodFavoriteBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodFavoriteBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodFavoriteBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodFavoriteBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodFavoriteBean> getEntityClass() {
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

    public static final class VodFavoriteBeanIdGetter implements IdGetter<VodFavoriteBean> {
        @Override
        public final long getId(VodFavoriteBean object) {
            Long id = object.getId();
            // A null id reads as 0, which ObjectBox takes as not yet stored.
            return id != null ? id : 0;
        }
    }
}
