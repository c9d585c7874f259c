/*
 * Describes VodBean to ObjectBox under entity id 6: nine properties, the cursor factory and the id
 * getter, each handed to the store through an EntityInfo override. VodBeanCursor takes its column
 * ids from these Property fields, so a property id here decides which stored column a value lands
 * in. The ordinals must match the order of __ALL_PROPERTIES.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox metadata for VodBean, entity id 6. Property ids must match the model that
 * AppHelper.initObjectBox declares.
 */
public final class VodBean_ implements EntityInfo<VodBean> {

    public static final Class<VodBean> __ENTITY_CLASS = VodBean.class;

    public static final String __DB_NAME = "VodBean";

    public static final String __ENTITY_NAME = "VodBean";

    public static final int __ENTITY_ID = 6;

    public static final CursorFactory<VodBean> __CURSOR_FACTORY = new VodBeanCursor.Factory();

    static final VodBeanIdGetter __ID_GETTER = new VodBeanIdGetter();

    /**
     * Must precede the Property fields: static initializers run in order, and each Property
     * receives this instance.
     */
    public final static VodBean_ __INSTANCE = new VodBean_();

    /**
     * Long.class lets the entity's id be null; the getter below turns null into 0.
     */
    public final static Property<VodBean> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<VodBean> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<VodBean> tags =
            new Property<>(__INSTANCE, 2, 3, String.class, "tags");

    public final static Property<VodBean> intOrder =
            new Property<>(__INSTANCE, 3, 4, Integer.class, "intOrder");

    public final static Property<VodBean> image =
            new Property<>(__INSTANCE, 4, 5, String.class, "image");

    public final static Property<VodBean> info =
            new Property<>(__INSTANCE, 5, 6, String.class, "info");

    /**
     * This is int.class, not Integer, because itemType has no null case, which is why
     * VodBeanCursor always sends its column.
     */
    public final static Property<VodBean> itemType =
            new Property<>(__INSTANCE, 6, 7, int.class, "itemType");

    public final static Property<VodBean> pinyin =
            new Property<>(__INSTANCE, 7, 8, String.class, "pinyin");

    public final static Property<VodBean> pinyin2 =
            new Property<>(__INSTANCE, 8, 9, String.class, "pinyin2");

    public final static Property<VodBean> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    public final static Property<VodBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            tags,
            intOrder,
            image,
            info,
            itemType,
            pinyin,
            pinyin2
    };

    @Override
    public Property<VodBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<VodBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VodBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodBean> getEntityClass() {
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

    public static final class VodBeanIdGetter implements IdGetter<VodBean> {
        @Override
        public final long getId(VodBean object) {
            Long id = object.getId();
            // A null id reports as 0, the id ObjectBox treats as unsaved.
            return id != null ? id : 0;
        }
    }
}
