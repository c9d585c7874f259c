/*
 * Writes ChannelBean objects into an ObjectBox store. The box asks the Factory for a cursor bound
 * to a transaction. put then copies the entity's fields into native column slots in three batched
 * calls and writes the stored id back onto the entity. Column ids come from the ChannelBean_
 * property metadata, so the two classes must stay in step when a field is added or renamed.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ChannelBeanCursor extends Cursor<ChannelBean> {
    /**
     * Shared with ChannelBean_; it reads a null id as 0, so a new entity gets a fresh id.
     */
    public final static ChannelBean_.ChannelBeanIdGetter idGetter =
            ChannelBean_.__ID_GETTER;
    /**
     * These are property ids from ChannelBean_, not ordinals; passing 0 in place of one of them
     * makes the native side skip that slot.
     */
    public final static int channelIdColumn = ChannelBean_.channelId.id;
    public final static int nameColumn = ChannelBean_.name.id;
    public final static int channelNumberColumn = ChannelBean_.channelNumber.id;
    public final static int tagsColumn = ChannelBean_.tags.id;
    public final static int intOrderColumn = ChannelBean_.intOrder.id;
    public final static int playbackColumn = ChannelBean_.playback.id;
    public final static int countryCodeColumn = ChannelBean_.countryCode.id;
    public final static int uidColumn = ChannelBean_.uid.id;
    public final static int widColumn = ChannelBean_.wid.id;
    public final static int providerColumn = ChannelBean_.provider.id;
    public final static int pinyinColumn = ChannelBean_.pinyin.id;
    public final static int pinyin2Column = ChannelBean_.pinyin2.id;


    public ChannelBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChannelBean entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ChannelBean entity) {
        String name = entity.getName();
        // A null value is sent with column id 0, so that field is left unset in the stored object
        // rather than written.
        int __id1 = name != null ? nameColumn : 0;
        String tags = entity.getTags();
        int __id2 = tags != null ? tagsColumn : 0;
        String countryCode = entity.getCountryCode();
        int __id3 = countryCode != null ? countryCodeColumn : 0;
        String uid = entity.getUid();
        int __id4 = uid != null ? uidColumn : 0;
        // The first batch carries four string columns and is flagged PUT_FLAG_FIRST to open the
        // object; no id is sent yet.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, name, __id2, tags, __id3, countryCode, __id4, uid);

        String wid = entity.getWid();
        int __id5 = wid != null ? widColumn : 0;
        String provider = entity.getProvider();
        int __id6 = provider != null ? providerColumn : 0;
        String pinyin = entity.getPinyin();
        int __id7 = pinyin != null ? pinyinColumn : 0;
        String pinyin2 = entity.getPinyin2();
        int __id8 = pinyin2 != null ? pinyin2Column : 0;
        // The middle batch passes flag 0, so the object stays open until the long batch below
        // closes it.
        collect400000(cursor, 0, 0, __id5, wid, __id6, provider, __id7, pinyin, __id8, pinyin2);

        Long id = entity.getId();
        Long channelId = entity.getChannelId();
        int __id9 = channelId != null ? channelIdColumn : 0;
        Integer channelNumber = entity.getChannelNumber();
        int __id10 = channelNumber != null ? channelNumberColumn : 0;
        Integer intOrder = entity.getIntOrder();
        int __id11 = intOrder != null ? intOrderColumn : 0;
        Integer playback = entity.getPlayback();
        int __id12 = playback != null ? playbackColumn : 0;
        // The closing batch uses PUT_FLAG_COMPLETE. A null id goes in as 0, which asks ObjectBox
        // for a new id, and the Integer columns are widened into long slots; for example,
        // channelNumber 5 is stored as 5L.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id9, channelId != null ? channelId : 0, __id10, channelNumber != null ? channelNumber : 0,
                __id11, intOrder != null ? intOrder : 0, __id12, playback != null ? playback : 0);
        // Writing the assigned id back means a later put of the same object updates it instead of
        // inserting a second one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<ChannelBean> {
        @Override
        public final Cursor<ChannelBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChannelBeanCursor(tx, cursor, boxStore);
        }
    }
}
