/*
 * Writes ChannelHistoryBean objects to ObjectBox with the same layout as
 * ChannelCollectionBeanCursor. The factory supplies a cursor per transaction, put makes one native
 * call with the id, unid and createTime, and the returned id is copied back onto the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChannelHistoryBeanCursor extends Cursor<ChannelHistoryBean> {
    public final static ChannelHistoryBean_.ChannelHistoryBeanIdGetter idGetter =
            ChannelHistoryBean_.__ID_GETTER;
    public final static int unidColumn = ChannelHistoryBean_.unid.id;
    public final static int createTimeColumn = ChannelHistoryBean_.createTime.id;

    public ChannelHistoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChannelHistoryBean entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ChannelHistoryBean entity) {
        Long id = entity.getId();
        Long unid = entity.getUnid();
        int __id1 = unid != null ? unidColumn : 0;
        Integer createTime = entity.getCreateTime();
        // Null fields become column id 0 and are left out of the stored object.
        int __id2 = createTime != null ? createTimeColumn : 0;

        // One call is both first and complete, with the two unused long slots padded with zeros.
        // An id of 0 makes ObjectBox assign a new one, as on the first save of a history entry.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, unid != null ? unid : 0,
                __id2, createTime != null ? createTime : 0,
                0, 0, 0, 0);
        // Without this step, a second put of the same object would send id 0 again and insert
        // another row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<ChannelHistoryBean> {
        @Override
        public final Cursor<ChannelHistoryBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChannelHistoryBeanCursor(tx, cursor, boxStore);
        }
    }
}
