package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodTagBean rows. Column ids come from VodTagBean_.
 */
public final class VodTagBeanCursor extends Cursor<VodTagBean> {
    public final static VodTagBean_.VodTagBeanIdGetter idGetter =
            VodTagBean_.__ID_GETTER;
    public final static int nameColumn = VodTagBean_.name.id;
    public final static int intOrderColumn = VodTagBean_.intOrder.id;

    public VodTagBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodTagBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodTagBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. The id is a primitive long: 0 asks ObjectBox
     * for a new id.
     */
    @Override
    public final long put(VodTagBean entity) {
        long id = entity.getId();
        String name = entity.getName();
        int __id1 = name != null ? nameColumn : 0;
        Integer intOrder = entity.getIntOrder();
        int __id2 = intOrder != null ? intOrderColumn : 0;

        long __assignedId = collect313311(cursor, id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __id2, intOrder != null ? intOrder : 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodTagBean> {
        @Override
        public final Cursor<VodTagBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodTagBeanCursor(tx, cursor, boxStore);
        }
    }
}
