/*
 * Writes InfoBean objects into an ObjectBox store. The factory builds a cursor bound to a given
 * transaction, and put turns the entity into one native collect call, using column ids read from
 * InfoBean_. The id returned by that call is written back into the entity, so a later put of the
 * same object targets the same row.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for InfoBean rows. Column ids come from InfoBean_.
 */
public final class InfoBeanCursor extends Cursor<InfoBean> {
    /**
     * Shares InfoBean_'s getter, which maps a null id to 0.
     */
    public final static InfoBean_.InfoBeanIdGetter idGetter =
            InfoBean_.__ID_GETTER;
    public final static int infoColumn = InfoBean_.info.id;

    public InfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, InfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(InfoBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. One collect313311 call is both the first and
     * the complete part of the put.
     */
    @Override
    public final long put(InfoBean entity) {
        Long id = entity.getId();
        String info = entity.getInfo();
        int __id1 = info != null ? infoColumn : 0;

        // Only the first string slot is used. A null id is sent as 0, so the store assigns one.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, info, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<InfoBean> {
        @Override
        public final Cursor<InfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new InfoBeanCursor(tx, cursor, boxStore);
        }
    }
}
