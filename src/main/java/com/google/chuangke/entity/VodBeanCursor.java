/*
 * Writes VodBean objects into ObjectBox. The factory builds a cursor bound to a given transaction,
 * and put splits the entity over two native calls because there are more strings than one call
 * carries. The first call sends four strings; the second sends the last two strings, the ints and
 * the id. Only the second call returns the id, which is written back into the entity.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for VodBean rows. Column ids come from VodBean_.
 */
public final class VodBeanCursor extends Cursor<VodBean> {
    public final static VodBean_.VodBeanIdGetter idGetter =
            VodBean_.__ID_GETTER;
    /**
     * Column ids follow VodBean_: name 2, tags 3, intOrder 4, image 5, info 6, itemType 7, pinyin
     * 8, pinyin2 9.
     */
    public final static int nameColumn = VodBean_.name.id;
    public final static int tagsColumn = VodBean_.tags.id;
    public final static int intOrderColumn = VodBean_.intOrder.id;
    public final static int imageColumn = VodBean_.image.id;
    public final static int infoColumn = VodBean_.info.id;
    public final static int itemTypeColumn = VodBean_.itemType.id;
    public final static int pinyinColumn = VodBean_.pinyin.id;
    public final static int pinyin2Column = VodBean_.pinyin2.id;

    public VodBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * A null value gets column id 0 and is not written. The six strings need two calls: the first
     * carries PUT_FLAG_FIRST, the last PUT_FLAG_COMPLETE and returns the id.
     */
    @Override
    public final long put(VodBean entity) {
        String name = entity.getName();
        int __id1 = name != null ? nameColumn : 0;
        String tags = entity.getTags();
        int __id2 = tags != null ? tagsColumn : 0;
        String image = entity.getImage();
        int __id3 = image != null ? imageColumn : 0;
        String info = entity.getInfo();
        int __id4 = info != null ? infoColumn : 0;
        // The key is 0 here because the row is keyed only when the put completes, so this call
        // must run before the PUT_FLAG_COMPLETE one.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, name, __id2, tags, __id3, image, __id4, info);

        Long id = entity.getId();
        String pinyin = entity.getPinyin();
        int __id5 = pinyin != null ? pinyinColumn : 0;
        String pinyin2 = entity.getPinyin2();
        int __id6 = pinyin2 != null ? pinyin2Column : 0;
        Integer intOrder = entity.getIntOrder();
        int __id7 = intOrder != null ? intOrderColumn : 0;
        // itemType is a primitive int, so it is always sent with itemTypeColumn, even when it is
        // 0.
        int itemType = entity.getItemType();

        // A null id goes as 0 so the store assigns one. For example, a new VodBean with intOrder 3
        // and itemType 1 sends the pairs (4, 3) and (7, 1) in the int slots.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id5, pinyin, __id6, pinyin2, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __id7, intOrder != null ? intOrder : 0, itemTypeColumn, itemType, 0, 0,
                0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<VodBean> {
        @Override
        public final Cursor<VodBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodBeanCursor(tx, cursor, boxStore);
        }
    }
}
