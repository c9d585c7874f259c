/*
 * Writes ChannelCollectionBean objects to ObjectBox. The factory builds a cursor per transaction,
 * and put sends the id, unid and createTime in a single native call, then stores the returned id
 * on the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChannelCollectionBeanCursor extends Cursor<ChannelCollectionBean> {
    public final static ChannelCollectionBean_.ChannelCollectionBeanIdGetter idGetter =
            ChannelCollectionBean_.__ID_GETTER;
    public final static int unidColumn = ChannelCollectionBean_.unid.id;
    public final static int createTimeColumn = ChannelCollectionBean_.createTime.id;

    public ChannelCollectionBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelCollectionBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChannelCollectionBean entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ChannelCollectionBean entity) {
        Long id = entity.getId();
        Long unid = entity.getUnid();
        int __id1 = unid != null ? unidColumn : 0;
        Integer createTime = entity.getCreateTime();
        // A null unid or createTime gets column id 0, so that field is skipped instead of stored.
        int __id2 = createTime != null ? createTimeColumn : 0;

        // One call is both first and complete because only two long slots are needed. The other
        // two slots are padded with id 0 and value 0, and an entity id of 0 asks for a new one.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, unid != null ? unid : 0,
                __id2, createTime != null ? createTime : 0,
                0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<ChannelCollectionBean> {
        @Override
        public final Cursor<ChannelCollectionBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChannelCollectionBeanCursor(tx, cursor, boxStore);
        }
    }
}
