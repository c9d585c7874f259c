/*
 * Writes VodHistoryBean objects into ObjectBox, the same way the favorite cursor does. The factory
 * builds a cursor bound to a given transaction, each put makes one native collect call, and the
 * returned id is stored back into the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodHistoryBean rows. Column ids come from VodHistoryBean_.
 */
public final class VodHistoryBeanCursor extends Cursor<VodHistoryBean> {
    public final static VodHistoryBean_.VodHistoryBeanIdGetter idGetter =
            VodHistoryBean_.__ID_GETTER;
    /**
     * Column ids follow VodHistoryBean_: vodId 2, createTime 3, itemType 4.
     */
    public final static int vodIdColumn = VodHistoryBean_.vodId.id;
    public final static int createTimeColumn = VodHistoryBean_.createTime.id;
    public final static int itemTypeColumn = VodHistoryBean_.itemType.id;

    public VodHistoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodHistoryBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. One collect004000 call is both the first and
     * the complete part of the put.
     */
    @Override
    public final long put(VodHistoryBean entity) {
        // A null id goes to the store as 0, so the store assigns a new one.
        Long id = entity.getId();
        Long vodId = entity.getVodId();
        int __id1 = vodId != null ? vodIdColumn : 0;
        Long createTime = entity.getCreateTime();
        int __id2 = createTime != null ? createTimeColumn : 0;
        int itemType = entity.getItemType();

        // The first three of the four long slots are used, with itemType widened from int. For
        // example, vodId 7, createTime 1000 and itemType 0 send (2, 7), (3, 1000) and (4, 0), and
        // the 0 is still written.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, vodId != null ? vodId : 0, __id2, createTime != null ? createTime : 0, itemTypeColumn, itemType, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodHistoryBean> {
        @Override
        public final Cursor<VodHistoryBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodHistoryBeanCursor(tx, cursor, boxStore);
        }
    }
}
