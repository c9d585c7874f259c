/*
 * Writes VodItemBean objects into ObjectBox with two native calls per put. The factory builds a
 * cursor bound to a given transaction; the first call sends the four strings, and the second sends
 * the three numbers and the id. Only the second call returns the id, which put copies into the
 * entity. The position field has no column here and is never sent.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodItemBean rows. Column ids come from VodItemBean_.
 */
public final class VodItemBeanCursor extends Cursor<VodItemBean> {
    public final static VodItemBean_.VodItemBeanIdGetter idGetter =
            VodItemBean_.__ID_GETTER;
    /**
     * Read once from VodItemBean_, so the put calls always use the property ids the metadata
     * declares.
     */
    public final static int vodIdColumn = VodItemBean_.vodId.id;
    public final static int nameColumn = VodItemBean_.name.id;
    public final static int uidColumn = VodItemBean_.uid.id;
    public final static int durationColumn = VodItemBean_.duration.id;
    public final static int sourceTypeColumn = VodItemBean_.sourceType.id;
    public final static int captionsColumn = VodItemBean_.captions.id;
    public final static int widColumn = VodItemBean_.wid.id;

    public VodItemBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodItemBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodItemBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. The four strings go first (PUT_FLAG_FIRST),
     * the numbers last (PUT_FLAG_COMPLETE).
     */
    @Override
    public final long put(VodItemBean entity) {
        String name = entity.getName();
        int __id1 = name != null ? nameColumn : 0;
        String uid = entity.getUid();
        int __id2 = uid != null ? uidColumn : 0;
        String captions = entity.getCaptions();
        int __id3 = captions != null ? captionsColumn : 0;
        String wid = entity.getWid();
        int __id4 = wid != null ? widColumn : 0;
        // Keyed with 0 because the id goes only with the completing call, so this call must run
        // first.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, name, __id2, uid, __id3, captions, __id4, wid);

        Long id = entity.getId();
        Long vodId = entity.getVodId();
        int __id5 = vodId != null ? vodIdColumn : 0;
        Long duration = entity.getDuration();
        int __id6 = duration != null ? durationColumn : 0;
        Integer sourceType = entity.getSourceType();
        int __id7 = sourceType != null ? sourceTypeColumn : 0;

        // The Longs and the int sourceType share the four long slots. For example, vodId 3,
        // duration null and sourceType 1 send (vodIdColumn, 3), (0, 0) and (sourceTypeColumn, 1).
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id5, vodId != null ? vodId : 0, __id6, duration != null ? duration : 0, __id7, sourceType != null ? sourceType : 0, 0, 0);
        // Writing the id back lets a second put of this object target the same row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodItemBean> {
        @Override
        public final Cursor<VodItemBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodItemBeanCursor(tx, cursor, boxStore);
        }
    }
}
