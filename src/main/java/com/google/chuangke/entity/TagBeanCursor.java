/*
 * Writes TagBean objects into ObjectBox. The factory builds a cursor bound to a given transaction,
 * and put packs the name and the two nullable ints into one native collect call. Unlike the other
 * cursors shown, the id is a primitive long, so there is no null check on it. The id the store
 * returns is written back into the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for TagBean rows. Column ids come from TagBean_.
 */
public final class TagBeanCursor extends Cursor<TagBean> {
    public final static TagBean_.TagBeanIdGetter idGetter =
            TagBean_.__ID_GETTER;
    /**
     * Column ids equal the property ids in TagBean_: name 2, intOrder 3, passwordAccess 4.
     */
    public final static int nameColumn = TagBean_.name.id;
    public final static int intOrderColumn = TagBean_.intOrder.id;
    public final static int passwordAccessColumn = TagBean_.passwordAccess.id;

    public TagBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TagBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TagBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. The id is a primitive long: 0 asks ObjectBox
     * for a new id.
     */
    @Override
    public final long put(TagBean entity) {
        long id = entity.getId();
        String name = entity.getName();
        int __id1 = name != null ? nameColumn : 0;
        Integer intOrder = entity.getIntOrder();
        int __id2 = intOrder != null ? intOrderColumn : 0;
        Integer passwordAccess = entity.getPasswordAccess();
        int __id3 = passwordAccess != null ? passwordAccessColumn : 0;

        // intOrder and passwordAccess fill the third group of slots, the int ones. For example,
        // with intOrder 5 and passwordAccess 1 the pairs sent are (3, 5) and (4, 1).
        long __assignedId = collect313311(cursor, id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, name, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __id2, intOrder != null ? intOrder : 0, __id3, passwordAccess != null ? passwordAccess : 0, 0, 0,
                0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<TagBean> {
        @Override
        public final Cursor<TagBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TagBeanCursor(tx, cursor, boxStore);
        }
    }
}
