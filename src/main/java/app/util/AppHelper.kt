/*
 * Holds the app's process-wide helpers in one singleton. It builds and opens the ObjectBox store
 * from a hand-written model, keeps strings and Java-serialized objects in one private
 * SharedPreferences file, and serves as an OkHttp callback and DNS resolver. It also offers small
 * utilities for iterables, UTF-16 surrogates and style flags. The main text path is toPinyin: it
 * finds dictionary words with the shared trie, keeps matches that do not overlap, spells each kept
 * word from the first word source that holds it, and spells every other character through
 * charToPinyin, pinyinCodeOf and decodeIndex. initObjectBox must run before getBoxStore, because
 * store is lateinit and is set only at the end of a successful initObjectBox.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.text.TextSelector
import app.text.WordSource
import app.pinyindata.PinyinTable
import app.pinyindata.PinyinTableSecondPart
import app.trie.Interval
import app.trie.Trie
import app.trie.TrieNode
import com.google.chuangke.base.PinyinCodes
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelCollectionBean_
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.InfoBean_
import com.google.chuangke.entity.TagBean_
import com.google.chuangke.entity.VodBean_
import com.google.chuangke.entity.VodFavoriteBean_
import com.google.chuangke.entity.VodHistoryBean_
import com.google.chuangke.entity.VodHistoryItemBean_
import com.google.chuangke.entity.VodItemBean_
import com.google.chuangke.entity.VodTagBean_
import com.google.chuangke.page.SplashActivity
import com.google.chuangke.util.ApplyMethodHolder
import com.google.common.collect.Iterators
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import io.objectbox.ModelBuilder
import io.objectbox.model.EntityFlags
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Locale
import java.util.TreeSet
import app.pinyindata.PinyinSyllables
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dns
import okhttp3.Response

/**
 * Serves as a Callback, so requests can be fired and their responses discarded, and as a Dns, so
 * OkHttp resolves hosts through the system resolver with one extra error mapping.
 */
object AppHelper : Callback, Dns {

    /**
     * When trie or selector is null, toPinyin converts character by character.
     */
    @JvmField
    var trie: Trie? = null
    /**
     * toPinyin only checks this for null. The interval ordering it uses comes from
     * TextSelector.compareInterval, not from this instance.
     */
    @JvmField
    var selector: TextSelector? = null
    /**
     * Searched in list order for each matched word, so the first source whose words() contains the
     * word supplies its syllables. Null entries and sources with null words() are skipped. If the
     * whole list is null, the first trie match makes toPinyin throw IllegalArgumentException.
     */
    @JvmField
    var dictionaries : List<WordSource?>? = null
    /**
     * Assigned only as the last step of initObjectBox. Reading it through getBoxStore before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var store: BoxStore
    /**
     * The response is closed without being read, so its connection is released even though the
     * result is ignored.
     */
    override fun onResponse(call: Call, response: Response) {
        response.close()
    }

    /**
     * Network failures are swallowed here, so callers using this callback get no signal that a
     * request failed.
     */
    override fun onFailure(call: Call, e: IOException) {
    }

    /**
     * Returns every address the system resolver reports for the host, in the order InetAddress
     * gives them.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            // OkHttp's Dns contract expects UnknownHostException for resolution failures, so a
            // NullPointerException from the platform resolver is rethrown in that form, keeping
            // the original as its cause.
            val exn = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            exn.initCause(e)
            throw exn
        }
    }

    /**
     * Builds the full entity model, registers the matching generated entity info objects, checks
     * the app files directory and opens the store into store. Any failure throws, and store stays
     * unassigned.
     */
    @JvmStatic
    fun initObjectBox(context: Context) {

        val modelBuilder = ModelBuilder()
        // The last entity and last index ids must name the highest ones declared below. Entity 12
        // and its uid equal InfoBean's id(12, …), and index 7 and its uid equal
        // VodItemBean.vodId's indexId(7, …). No relations are declared, so the last relation id is
        // 0.
        modelBuilder.lastEntityId(12, 1452292571419912789L)
        modelBuilder.lastIndexId(7, 6225164223460500675L)
        modelBuilder.lastRelationId(0, 0L)

        // Each entity repeats one pattern: an id and uid, a lastPropertyId naming its highest
        // property, optionally the no-arg-constructor flag, then its properties, each with its own
        // id, uid and optional flags and index. For ChannelBean, lastPropertyId 13 and its uid
        // match pinyin2.
        var entityBuilder: ModelBuilder.EntityBuilder = modelBuilder.entity("ChannelBean")
        entityBuilder.id(1, 2868185084841696437L)
        entityBuilder.lastPropertyId(13, 2933466845645004208L)
        entityBuilder.useNoArgConstructor()

        // The positional arguments follow the local property(type, name) extension, not the
        // library's (name, type) order.
        var propertyBuilder: ModelBuilder.PropertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 2845537154471718623L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "channelId")
        propertyBuilder.id(2, 7541055638864211604L)
        propertyBuilder.flags(10)
        propertyBuilder.indexId(1, 6266240153670287281L)
        entityBuilder.property(9, "name").id(3, 3484515392667485858L)
        propertyBuilder = entityBuilder.property(5, "channelNumber")
        propertyBuilder.id(4, 8665596859105005654L)
        propertyBuilder.flags(10)
        propertyBuilder.indexId(2, 2222623317196893059L)
        entityBuilder.property(9, "tags").id(5, 4206574016404179638L)
        propertyBuilder = entityBuilder.property(5, "intOrder")
        propertyBuilder.id(6, 4139643345713003828L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(5, "playback")
        propertyBuilder.id(7, 2693645829951944408L)
        propertyBuilder.flags(2)
        entityBuilder.property(9, "countryCode").id(8, 3525430724526229080L)
        entityBuilder.property(9, "uid").id(9, 8082386373282568050L)
        entityBuilder.property(9, "wid").id(10, 4050346342674463350L)
        entityBuilder.property(9, "provider").id(11, 4467283544180828042L)
        entityBuilder.property(9, "pinyin").id(12, 1299120763997946071L)
        entityBuilder.property(9, "pinyin2").id(13, 2933466845645004208L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("ChannelCollectionBean")
        entityBuilder.id(2, 3974426241912500230L)
        entityBuilder.lastPropertyId(3, 564519137434548784L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 47258942759270733L)
        propertyBuilder.flags(3)
        propertyBuilder = entityBuilder.property(6, "unid")
        propertyBuilder.id(2, 1825455592741913149L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(5, "createTime")
        propertyBuilder.id(3, 564519137434548784L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("ChannelHistoryBean")
        entityBuilder.id(3, 279167289587376932L)
        entityBuilder.lastPropertyId(3, 449191421622509974L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 6398879740323687805L)
        propertyBuilder.flags(3)
        propertyBuilder = entityBuilder.property(6, "unid")
        propertyBuilder.id(2, 425174412196558589L)
        propertyBuilder.flags(10)
        propertyBuilder.indexId(3, 1813740274563960468L)
        propertyBuilder = entityBuilder.property(5, "createTime")
        propertyBuilder.id(3, 449191421622509974L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("EpgBean")
        entityBuilder.id(4, 106841582592451992L)
        entityBuilder.lastPropertyId(6, 1538528671712377844L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 8905149997569174614L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(5, "channelId")
        propertyBuilder.id(2, 6666249039257483619L)
        propertyBuilder.flags(10)
        propertyBuilder.indexId(4, 2922311783402066402L)
        entityBuilder.property(9, "name").id(3, 6280581639864164752L)
        entityBuilder.property(9, "description").id(4, 1229722225530944351L)
        propertyBuilder = entityBuilder.property(5, "beginTime")
        propertyBuilder.id(5, 8334232471908107134L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(5, "endTime")
        propertyBuilder.id(6, 1538528671712377844L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("InfoBean")
        entityBuilder.id(12, 1452292571419912789L)
        entityBuilder.lastPropertyId(2, 281955057406022165L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 5834349846533312166L)
        propertyBuilder.flags(131)
        entityBuilder.property(9, "info").id(2, 281955057406022165L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("TagBean")
        entityBuilder.id(5, 5741938081084517984L)
        entityBuilder.lastPropertyId(4, 4387858342891652501L)
        // TagBean, like VodTagBean, is declared without useNoArgConstructor, unlike the other ten
        // entities.
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 7203491998133798603L)
        propertyBuilder.flags(129)
        entityBuilder.property(9, "name").id(2, 1374399117495893937L)
        propertyBuilder = entityBuilder.property(5, "intOrder")
        propertyBuilder.id(3, 8921083906082326593L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(5, "passwordAccess")
        propertyBuilder.id(4, 4387858342891652501L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("VodBean")
        entityBuilder.id(6, 2047532832435389127L)
        entityBuilder.lastPropertyId(9, 4495557241667470215L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 6321604498823343136L)
        propertyBuilder.flags(131)
        entityBuilder.property(9, "name").id(2, 7497061373466399845L)
        entityBuilder.property(9, "tags").id(3, 1780832663460940838L)
        propertyBuilder = entityBuilder.property(5, "intOrder")
        propertyBuilder.id(4, 825489390023108670L)
        propertyBuilder.flags(2)
        entityBuilder.property(9, "image").id(5, 924025916301846403L)
        entityBuilder.property(9, "info").id(6, 5315761963195369942L)
        // Properties need not appear in id order: pinyin and pinyin2 (ids 8 and 9) come before
        // itemType (id 7). lastPropertyId still names 9, the highest id.
        entityBuilder.property(9, "pinyin").id(8, 4651316988845768533L)
        entityBuilder.property(9, "pinyin2").id(9, 4495557241667470215L)
        entityBuilder.property(5, "itemType").id(7, 8641706389844244317L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("VodFavoriteBean")
        entityBuilder.id(7, 6294110731799913609L)
        entityBuilder.lastPropertyId(4, 1955601491670090295L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 4328089503890404124L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 6993869294115615080L)
        propertyBuilder.flags(32810)
        propertyBuilder.indexId(5, 2006057343840538730L)
        propertyBuilder = entityBuilder.property(6, "createTime")
        propertyBuilder.id(3, 5580749716307581307L)
        propertyBuilder.flags(2)
        entityBuilder.property(5, "itemType").id(4, 1955601491670090295L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("VodHistoryBean")
        entityBuilder.id(8, 3023101800149085410L)
        entityBuilder.lastPropertyId(4, 5617420856039692551L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 6058545318817879626L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 4531231158982884428L)
        propertyBuilder.flags(32810)
        propertyBuilder.indexId(6, 3774815546215286336L)
        propertyBuilder = entityBuilder.property(6, "createTime")
        propertyBuilder.id(3, 4726720674771161172L)
        propertyBuilder.flags(2)
        entityBuilder.property(5, "itemType").id(4, 5617420856039692551L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("VodHistoryItemBean")
        entityBuilder.id(9, 3322400071872026621L)
        entityBuilder.lastPropertyId(3, 1331626169633279613L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 2046363908775490549L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "position")
        propertyBuilder.id(2, 795256768110106857L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(6, "duration")
        propertyBuilder.id(3, 1331626169633279613L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.entity("VodItemBean")
        entityBuilder.id(10, 2578993212127779254L)
        entityBuilder.lastPropertyId(8, 7715407089680713923L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 7935284616425849924L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 6487228757817865649L)
        propertyBuilder.flags(10)
        propertyBuilder.indexId(7, 6225164223460500675L)
        entityBuilder.property(9, "name").id(3, 1628022427916356961L)
        entityBuilder.property(9, "uid").id(4, 7274467660530431080L)
        propertyBuilder = entityBuilder.property(6, "duration")
        propertyBuilder.id(5, 7047700710793895935L)
        propertyBuilder.flags(2)
        propertyBuilder = entityBuilder.property(5, "sourceType")
        propertyBuilder.id(6, 8699474719383359619L)
        propertyBuilder.flags(2)
        entityBuilder.property(9, "captions").id(7, 6932521871512651153L)
        entityBuilder.property(9, "wid").id(8, 7715407089680713923L)
        entityBuilder.entityDone()

        // The last of twelve entities. Each name declared in this model has a generated entity
        // info registered on the builder below.
        entityBuilder = modelBuilder.entity("VodTagBean")
        entityBuilder.id(11, 6725278248086509464L)
        entityBuilder.lastPropertyId(3, 7790573249366106600L)
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 208078808286980191L)
        propertyBuilder.flags(129)
        entityBuilder.property(9, "name").id(2, 3096642812647491626L)
        propertyBuilder = entityBuilder.property(5, "intOrder")
        propertyBuilder.id(3, 7790573249366106600L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        // Serializes the model table into the flatbuffer and finishes it
        val model = modelBuilder.build()

        // The builder gets the finished model plus one generated entity info per declared entity.
        // Both sides must describe the same entities for the store to open.
        val builder = BoxStoreBuilder(model)
        builder.entity(ChannelBean_.__INSTANCE)
        builder.entity(ChannelCollectionBean_.__INSTANCE)
        builder.entity(ChannelHistoryBean_.__INSTANCE)
        builder.entity(EpgBean_.__INSTANCE)
        builder.entity(InfoBean_.__INSTANCE)
        builder.entity(TagBean_.__INSTANCE)
        builder.entity(VodBean_.__INSTANCE)
        builder.entity(VodFavoriteBean_.__INSTANCE)
        builder.entity(VodHistoryBean_.__INSTANCE)
        builder.entity(VodHistoryItemBean_.__INSTANCE)
        builder.entity(VodItemBean_.__INSTANCE)
        builder.entity(VodTagBean_.__INSTANCE)

        // A null application context is turned into an explicit NullPointerException before any
        // reflective call is made on it.
        val applicationContext: Context = context.applicationContext
            ?: throw NullPointerException("Context may not be null")
        val androidContext: Any?
        try {
            // getApplicationContext is invoked reflectively on the application context. Any
            // reflection failure is wrapped in a RuntimeException naming the context as invalid.
            androidContext = applicationContext.javaClass.getMethod("getApplicationContext").invoke(applicationContext)
        } catch (e: Exception) {
            throw RuntimeException("context must be a valid Android Context", e)
        }
        builder.androidContext(androidContext)
        var filesDir: File?
        try {
            val method = applicationContext.javaClass.getMethod("getFilesDir")
            // A null files directory is retried exactly once. A second null falls through to the
            // IllegalStateException below.
            filesDir = method.invoke(applicationContext) as File?
            if (filesDir == null) {
                System.err.println("getFilesDir() returned null - retrying once...")
                filesDir = method.invoke(applicationContext) as File?
            }
        } catch (e: Exception) {
            throw RuntimeException(
                "Could not init with given Android context (must be sub class of android.content.Context)",
                e
            )
        }
        if (filesDir == null) {
            throw IllegalStateException("Android files dir is null")
        }
        if (!filesDir.exists()) {
            throw IllegalStateException("Android files dir does not exist")
        }
        // The objectbox subdirectory of the files directory is created if missing. Initialization
        // fails early if it still doesn't exist after mkdir, or if the path is a plain file.
        val baseDir = File(filesDir, "objectbox")
        if (!baseDir.exists()) {
            baseDir.mkdir()
            if (!baseDir.exists()) {
                throw RuntimeException("Could not init Android base dir at " + baseDir.absolutePath)
            }
        }
        if (!baseDir.isDirectory) {
            throw RuntimeException("Android base dir is not a dir: " + baseDir.absolutePath)
        }
        // Reached only after every check above passed, so store is assigned only when the
        // directory checks and the build succeed.
        store = builder.build()
    }

    // ModelBuilder's property(name, type), in the argument order of the model above
    private fun ModelBuilder.EntityBuilder.property(type: Int, name: String) = property(name, type)

    /**
     * Marks an entity as built through its no-argument constructor. Ten of the twelve entities
     * above use it.
     */
    private fun ModelBuilder.EntityBuilder.useNoArgConstructor() = flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR)

    /**
     * Gives Java callers the opened store. It throws if initObjectBox has not completed.
     */
    @JvmStatic
    fun getBoxStore(): BoxStore {
        return store
    }

    /**
     * Reads a value stored by writeObjectPref from the shared preferences file: the stored string
     * is Base64-decoded and then Java-deserialized. It returns null when the key is absent, or
     * when deserialization fails with a stream, IO or missing-class error, which is only printed.
     */
    @JvmStatic
    fun readObjectPref(context: Context, key: String): Any? {
        val settings = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // A missing key returns null at once, so an absent entry and a failed read look the same
        // to the caller.
        if (!settings.contains(key))
            return null
        val base64 = settings.getString(key, null)
        // Base64.DEFAULT matches the flag used by writeObjectPref, so the line breaks that
        // encoding adds are accepted here.
        val base64Bytes = Base64.decode(base64, Base64.DEFAULT)
        val bais = ByteArrayInputStream(base64Bytes)
        var ois: ObjectInputStream? = null
        try {
            ois = ObjectInputStream(bais)
            val obj = ois.readObject()
            return obj
        } catch (e: StreamCorruptedException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } finally {
            try {
                bais.close()
                if (ois != null) ois.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only when one of the caught exceptions occurred, after both streams were closed.
        return null
    }
    /**
     * Java-serializes the value, Base64-encodes it and stores it as a string under the key in the
     * same file readObjectPref uses. A value that cannot be serialized raises
     * NotSerializableException, an IOException, so nothing is stored and the error is only
     * printed.
     */
    @JvmStatic
    fun writeObjectPref(context: Context, key: String, `object`: Any?) {
        val settings = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val baos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(baos)
            oos.writeObject(`object`)
            val base64Bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT)
            val base64 = String(base64Bytes)
            val editor = settings.edit()
            editor.putString(key, base64)
            // Only reached once the whole object was written, so a partly serialized value is
            // never saved.
            savePref(editor)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                baos.close()
                oos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Stores a plain string in the same preferences file. It can share keys with the object
     * methods, but readObjectPref would try to Base64-decode and deserialize such a value.
     */
    @JvmStatic
    fun savePref(context: SplashActivity, key: String, value: String) {
        val settings = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putString(key, value)
        savePref(editor)
    }
    // Uses the reflective apply() when available, otherwise falls back to commit()
    private fun savePref(editor: SharedPreferences.Editor) {
        // If the reflective invoke throws one of the three caught exceptions, the error is dropped
        // and control reaches commit(), so the value is still written, synchronously.
        try {
            val applyMethod = ApplyMethodHolder.applyMethod
            if (applyMethod != null) {
                applyMethod.invoke(editor)
                return
            }
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        }
        editor.commit()
    }
    /**
     * Turns a bit set into letters in a fixed order (F, H, X, i, m, s, u, w, x, then a comma). For
     * example, flags 10 (2 or 8) gives "im", and 0 gives "". Bits without a letter are ignored.
     */
    @JvmStatic
    fun styleFlagsToString(flags: Int): String {
        // Capacity 9 is only an initial size. With all ten known bits set, the buffer grows to
        // hold ten characters.
        val buf = StringBuffer(9)
        if (flags and 0x100 != 0) buf.append('F')
        if (flags and 0x80 != 0) buf.append('H')
        if (flags and 0x200 != 0) buf.append('X')
        if (flags and 2 != 0) buf.append('i')
        if (flags and 8 != 0) buf.append('m')
        if (flags and 4 != 0) buf.append('s')
        if (flags and 0x20 != 0) buf.append('u')
        if (flags and 0x40 != 0) buf.append('w')
        if (flags and 0x10 != 0) buf.append('x')
        if (flags and 0x400 != 0) buf.append(',')
        // Interning makes equal flag strings share one instance, so repeated calls with the same
        // flags return the same object.
        return buf.toString().intern()
    }
    /**
     * The per-character inverse of styleFlagsToString. Each letter returns the bit it stands for
     * there, for example 'm' gives 8, and any other character gives 0. OR-ing the results over a
     * string rebuilds the flags.
     */
    @JvmStatic
    fun styleFlagFor(c: Int): Int {
        return when (c) {
            ','.code -> 1024
            'F'.code -> 256
            'H'.code -> 128
            'X'.code -> 512
            'i'.code -> 2
            'm'.code -> 8
            's'.code -> 4
            'u'.code -> 32
            'w'.code -> 64
            'x'.code -> 16
            else -> 0
        }
    }
    /**
     * Returns the only element. An empty iterable throws from iterator.next(). More than one
     * element throws IllegalArgumentException listing at most five of them.
     */
    @JvmStatic
    fun single(iterable: Iterable<*>):Any? {
        val iterator = iterable.iterator()
        // Taken before the size check, so an empty iterable fails here with the iterator's
        // NoSuchElementException, not with the message built below.
        val result = iterator.next()
        if (!iterator.hasNext()) return result
        val sb = StringBuilder().apply {
            append("expected one element but was: <")
            append(result)
            // Appends at most four more elements after the first. With seven elements the message
            // ends "<1, 2, 3, 4, 5, ...>", and with three it ends "<1, 2, 3>".
            for (i in 0..3) {
                if (!iterator.hasNext())
                    break
                append(", ")
                append(iterator.next())
            }
            if (iterator.hasNext())
                append(", ...")
            append('>')
        }
        throw IllegalArgumentException(sb.toString())
    }

    /**
     * Returns the final element, throwing NoSuchElementException when the iterable is empty.
     */
    @JvmStatic
    fun lastElement(iterable: Iterable<*>): Any? {
        // Lists are answered by index, with no walk. An empty list throws explicitly, because size
        // - 1 would be -1.
        if (iterable is List<*>) {
            if (iterable.isEmpty()) throw NoSuchElementException()
            return iterable[iterable.size - 1]
        } else {
            // Other iterables are walked to the end. An empty one throws from the first next().
            val iterator = iterable.iterator()
            var last = iterator.next()
            while (iterator.hasNext()) {
                last = iterator.next()
            }
            return last
        }
    }
    /**
     * Returns true when the target collection changed. Collections go through a single addAll, and
     * other iterables are drained through Guava's Iterators.addAll.
     */
    @JvmStatic
    fun addAllTo(iterable: Iterable<*>, collection: MutableCollection<Any?>): Boolean {
        if (iterable is Collection<*>) {
            return collection.addAll(iterable)
        } else {
            return Iterators.addAll(collection, iterable.iterator())
        }
    }
    /**
     * Joins the elements' string forms with ", " inside brackets. For example, [1, 2] gives "[1,
     * 2]", an empty iterable gives "[]", and null elements appear as "null".
     */
    @JvmStatic
    fun formatIterable(iterable: Iterable<*>):String {
        val sb = StringBuilder()
        sb.append('[')
        var first = true
        val iterator = iterable.iterator()
        while (iterator.hasNext()) {
            if (!first) sb.append(", ")
            first = false
            sb.append(iterator.next())
        }
        sb.append(']')
        return sb.toString()
    }
    /**
     * Combines a UTF-16 pair: (high − 0xD800) shifted left 10, plus 0x10000, plus (low − 0xDC00).
     * For example, 0xD83D and 0xDE00 give 0xF400 + 0x10000 + 0x200 = 0x1F600. The inputs are not
     * validated.
     */
    @JvmStatic
    fun toCodePoint(highSurrogate: Int, lowSurrogate: Int): Int {
        return ((highSurrogate - Character.MIN_HIGH_SURROGATE.code shl 10)
                + (Character.MIN_SUPPLEMENTARY_CODE_POINT)
                + lowSurrogate) - Character.MIN_LOW_SURROGATE.code
    }
    /**
     * True for 0xD800..0xDBFF. Only the bits under the 0xFC00 mask are compared, so callers should
     * pass single UTF-16 units.
     */
    @JvmStatic
    fun isHighSurrogate(cp: Int): Boolean {
        return cp and 0xfc00 == Character.MIN_HIGH_SURROGATE.code
    }
    /**
     * True for 0xDC00..0xDFFF, under the same masking rule as isHighSurrogate.
     */
    @JvmStatic
    fun isLowSurrogate(cp: Int): Boolean {
        return cp and 0xfc00 == Character.MIN_LOW_SURROGATE.code
    }
    /**
     * The inverse of toCodePoint, for code points of at least 0x10000. For example, 0x1F600 −
     * 0x10000 = 0xF600: its top ten bits 0x3D give 0xD83D, and its low ten bits 0x200 give 0xDE00.
     */
    @JvmStatic
    fun toSurrogatePair(character: Int): String {
        val charArray = CharArray(2)
        // Values below 0x10000 make this negative, and the resulting chars are not a valid pair.
        val rem = character - 65536
        charArray[0] = ((rem shr 10) + 55296).toChar()
        charArray[1] = ((rem and 1023) + 56320).toChar()
        return String(charArray)
    }
    /**
     * Converts text to pinyin, with spaceSymbol between output units. Null or empty input is
     * returned unchanged. Without a trie or selector, each character is converted alone.
     * Otherwise, matched dictionary words are spelled word by word, and the remaining characters
     * one by one.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toPinyin(value: String?, spaceSymbol: String): String? {
        val trie = this.trie
        val dictionaries = this.dictionaries
        val dictionary = selector
        if (value.isNullOrEmpty()) {
            return value
        }
        // Fallback path: every character becomes one unit. For example, "ab" with "_" gives "a_b",
        // because non-Chinese characters pass through unchanged.
        if (trie == null || dictionary == null) {
            val buffer = StringBuffer()
            for (i in value.indices) {
                buffer.append(value[i].charToPinyin())
                if (i != value.length - 1) {
                    buffer.append(spaceSymbol)
                }
            }
            return buffer.toString()
        }
        // Each trie match ending at index i with label of length n becomes an interval from i − n
        // + 1 to i. For example, a two-character word ending at index 3 spans 2..3.
        val intervals = ArrayList<Interval>()
        var state: TrieNode = trie.root
        for (i in value.indices) {
            val character = value[i]
            // follows failure links until a transition for the character exists
            var failureState: TrieNode = state
            var nextState: TrieNode? = state.nextState(character, false)
            // Failure links are followed until some state has a transition for the character. The
            // loop relies on the trie's failure chain to end it.
            while (nextState == null) {
                failureState = failureState.failure
                nextState = failureState.nextState(character, false)
            }
            state = nextState
            // Every word the current state emits ends at this character, so overlapping and nested
            // words are all collected before filtering.
            val emits = (state.emits as Collection<String>?) ?: emptyList()
            if (emits.isNotEmpty()) {
                for (string in emits) {
                    intervals.add(Interval(i - string.length + 1, i, string))
                }
            }
        }
        val sortedIntervals: ArrayList<Interval>? = ArrayList(intervals)
        if (sortedIntervals != null) {
            sortedIntervals.sortWith(TextSelector.compareInterval)
            val removeIntervals = TreeSet<Interval>()
            var lastInterval = -1
            for (interval in sortedIntervals) {
                // Greedy filter over the sorted intervals: an interval is kept only if it lies
                // wholly after the last kept end. For example, with 0..1 kept (last end 1), 1..2
                // is dropped because its start 1 is not greater than 1.
                if (interval.start > lastInterval && interval.end > lastInterval) {
                    lastInterval = interval.end
                } else {
                    removeIntervals.add(interval)
                }
            }
            // Dropped intervals are removed by value after the scan, so the kept list is not
            // changed while it is being iterated.
            sortedIntervals.removeAll(removeIntervals)
        }
        if (sortedIntervals != null) {
            sortedIntervals.sortWith(TextSelector.compareInterval)
        }
        // Walks the input once. At each position, a kept interval starting there emits its word's
        // syllables; otherwise the single character is converted. spaceSymbol goes between units
        // but not after the last.
        val buffer = StringBuffer()
        var next = 0
        var index = 0
        while (next < value.length) {
            // Intervals are used in sorted order, and index moves on only when one is consumed. An
            // interval whose start is passed over by single-character steps stays pending.
            if (index < sortedIntervals!!.size && next == sortedIntervals[index].start) {
                val str = sortedIntervals[index].label
                // The first word source whose words() contains the label supplies the syllables.
                // If none does, conversion stops with IllegalArgumentException, not with a
                // per-character fallback.
                val firstDictionary =
                    dictionaries?.find {
                        it != null && it.words() != null && it.words().contains(str)
                    }
                        ?: throw IllegalArgumentException("No pinyin dict contains word: ${str}")
                val list = firstDictionary.pinyinOf(str)
                for (i in list.indices) {
                    buffer.append(list[i].uppercase(Locale.getDefault()))
                    if (i != list.size - 1) {
                        buffer.append(spaceSymbol)
                    }
                }
                // Jumps past the whole matched word, so its characters are not converted again
                // singly.
                next += sortedIntervals[index].size()
                index++
            } else {
                buffer.append(value[next].charToPinyin())
                next++
            }
            // The separator is skipped only after the final unit. For example, "abc" with no
            // matches and "-" gives "a-b-c".
            if (next != value.length) {
                buffer.append(spaceSymbol)
            }
        }
        return buffer.toString()
    }


    /**
     * Returns the upper-case pinyin syllable for a character from '一' to '龥' whose code is
     * positive, and "LING" for '〇'. Every other character, including ones in that range with code
     * 0, is returned as itself.
     */
    @JvmStatic
    fun Char.charToPinyin(): String {
        // The range check runs first, so pinyinCodeOf is only consulted for characters in that
        // range.
        return if (this in '一'..'龥' && pinyinCodeOf(this) > 0 || this == '〇') {
            if (this != '〇') PinyinSyllables.SYLLABLES[pinyinCodeOf(
                this
            )] else "LING"
        } else {
            this.toString()
        }
    }
    /**
     * Splits the offset from '一' into three tables of up to 7000 entries each. For example, offset
     * 5 reads the first table at 5, and offset 7005 reads the second table at 5.
     */
    @JvmStatic
    fun pinyinCodeOf(c: Char): Int {
        val index = c.code - '一'.code
        // Each table stores its entries from 0, so the second and third tables are read at the
        // offset minus 7000 or minus 14000.
        return if (index in 0..6999) decodeIndex(PinyinTable.pinyinPadding, PinyinTable.pinyinCodes, index).toInt()
        else if (index in 7000..13999) decodeIndex(PinyinTableSecondPart.pinyinPadding, PinyinTableSecondPart.pinyinCodes, index - 7000).toInt()
        else decodeIndex(PinyinCodes.pinyinPadding, PinyinCodes.pinyinCodes, index - 14000).toInt()
    }
    // The low byte comes from the code table, the ninth bit from the padding bitmap
    @JvmStatic
    fun decodeIndex(padding: ByteArray, codes: ByteArray, offset: Int): Short {
        // Offset 13 reads codes[13] as the low 8 bits and padding[1] tested with the mask
        // PinyinSyllables.BIT_MASKS[5]. A set bit adds 0x100, so codes reach 0..511.
        val paddingIndex = offset / 8
        // Each padding byte covers eight consecutive offsets, and bitIndex picks which of its bits
        // belongs to this offset.
        val bitIndex = offset % 8
        // Masking with 0xff stops sign extension, so a stored byte of −1 reads as 255, not −1.
        val code = (codes[offset].toInt() and 0xff).toShort()
        // With the padding bit set, the result is 256 plus the byte. For example, a byte of 5
        // gives 261. Without it, the byte value is returned unchanged.
        return if ((padding[paddingIndex].toInt() and PinyinSyllables.BIT_MASKS[bitIndex].toInt()) != 0) (code.toInt() or 0x100).toShort() else code
    }
}
