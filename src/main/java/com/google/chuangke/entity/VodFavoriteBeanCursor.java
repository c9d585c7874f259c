/*
 * Writes VodFavoriteBean objects into ObjectBox. The factory builds a cursor bound to a given
 * transaction, and put packs vodId, createTime and itemType into one native collect call. It then
 * stores the returned id in the entity, so a later put of that object targets the same row.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodFavoriteBean rows. Column ids come from VodFavoriteBean_.
 */
public final class VodFavoriteBeanCursor extends Cursor<VodFavoriteBean> {
    public final static VodFavoriteBean_.VodFavoriteBeanIdGetter idGetter =
            VodFavoriteBean_.__ID_GETTER;
    /**
     * Column ids follow VodFavoriteBean_: vodId 2, createTime 3, itemType 4.
     */
    public final static int vodIdColumn = VodFavoriteBean_.vodId.id;
    public final static int createTimeColumn = VodFavoriteBean_.createTime.id;
    public final static int itemTypeColumn = VodFavoriteBean_.itemType.id;

    public VodFavoriteBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodFavoriteBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodFavoriteBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. One collect004000 call is both the first and
     * the complete part of the put.
     */
    @Override
    public final long put(VodFavoriteBean entity) {
        Long id = entity.getId();
        Long vodId = entity.getVodId();
        int __id1 = vodId != null ? vodIdColumn : 0;
        Long createTime = entity.getCreateTime();
        int __id2 = createTime != null ? createTimeColumn : 0;
        // itemType is a primitive int, so it is always written with its column, even when it is 0.
        int itemType = entity.getItemType();

        // All three values use the four long slots, with the int widened to long, and the fourth
        // pair stays (0, 0). For example, vodId 10, createTime null and itemType 2 send (2, 10),
        // (0, 0) and (4, 2).
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, vodId != null ? vodId : 0, __id2, createTime != null ? createTime : 0, itemTypeColumn, itemType, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodFavoriteBean> {
        @Override
        public final Cursor<VodFavoriteBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodFavoriteBeanCursor(tx, cursor, boxStore);
        }
    }
}
