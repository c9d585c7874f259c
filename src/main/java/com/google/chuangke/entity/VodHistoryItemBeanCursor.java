/*
 * Writes VodHistoryItemBean objects into ObjectBox. The factory builds a cursor bound to a given
 * transaction, and put sends position and duration with the id in one native collect call, then
 * copies the id the store returns into the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodHistoryItemBean rows. Column ids come from VodHistoryItemBean_.
 */
public final class VodHistoryItemBeanCursor extends Cursor<VodHistoryItemBean> {
    public final static VodHistoryItemBean_.VodHistoryItemBeanIdGetter idGetter =
            VodHistoryItemBean_.__ID_GETTER;
    /**
     * Column ids follow VodHistoryItemBean_: position 2, duration 3.
     */
    public final static int positionColumn = VodHistoryItemBean_.position.id;
    public final static int durationColumn = VodHistoryItemBean_.duration.id;

    public VodHistoryItemBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodHistoryItemBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodHistoryItemBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. One collect004000 call is both the first and
     * the complete part of the put.
     */
    @Override
    public final long put(VodHistoryItemBean entity) {
        // A null id is sent as 0, so the store assigns a fresh one.
        Long id = entity.getId();
        Long position = entity.getPosition();
        int __id1 = position != null ? positionColumn : 0;
        Long duration = entity.getDuration();
        int __id2 = duration != null ? durationColumn : 0;

        // Only two of the four long slots are used. For example, position 5000 and duration null
        // send (2, 5000) and (0, 0), so duration is left out.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, position != null ? position : 0, __id2, duration != null ? duration : 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodHistoryItemBean> {
        @Override
        public final Cursor<VodHistoryItemBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodHistoryItemBeanCursor(tx, cursor, boxStore);
        }
    }
}
