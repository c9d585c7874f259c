/*
 * Writes EpgBean objects to ObjectBox. The factory creates a cursor per transaction, and put packs
 * the name, description, channel id and begin and end times into one native call, then copies the
 * returned id onto the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class EpgBeanCursor extends Cursor<EpgBean> {
    public final static EpgBean_.EpgBeanIdGetter idGetter =
            EpgBean_.__ID_GETTER;
    public final static int channelIdColumn = EpgBean_.channelId.id;
    public final static int nameColumn = EpgBean_.name.id;
    public final static int descriptionColumn = EpgBean_.description.id;
    public final static int beginTimeColumn = EpgBean_.beginTime.id;
    public final static int endTimeColumn = EpgBean_.endTime.id;

    public EpgBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EpgBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EpgBean entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(EpgBean entity) {
        Long id = entity.getId();
        String name = entity.getName();
        int __id1 = name != null ? nameColumn : 0;
        String description = entity.getDescription();
        int __id2 = description != null ? descriptionColumn : 0;
        Integer channelId = entity.getChannelId();
        // As in the other cursors, a null field is sent with column id 0 so it is not stored.
        int __id3 = channelId != null ? channelIdColumn : 0;
        Integer beginTime = entity.getBeginTime();
        int __id4 = beginTime != null ? beginTimeColumn : 0;
        Integer endTime = entity.getEndTime();
        int __id5 = endTime != null ? endTimeColumn : 0;

        // The slots run three strings, one byte array, three longs, three ints, one float and one
        // double. Name and description fill two string slots, the three Integer fields go in the
        // long slots, and every unused slot gets id 0; for example, a beginTime of 3600 is passed
        // as 3600L with beginTimeColumn.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, __id2, description, 0, null, 0, null,
                __id3, channelId != null ? channelId : 0, __id4, beginTime != null ? beginTime : 0, __id5, endTime != null ? endTime : 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<EpgBean> {
        @Override
        public final Cursor<EpgBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EpgBeanCursor(tx, cursor, boxStore);
        }
    }
}
