package app.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcel
import android.util.Base64
import app.extractor.ExtractorInput
import app.logging.LogHolder
import app.media.BundleUtil
import app.media.ProgramSelectListener
import app.objectbox.BoxStoreBuilder
import app.objectbox.ModelBuilder
import app.pinyin.IntervalOrder
import app.pinyin.PinyinDict
import app.pinyin.WordDict
import app.pinyindata.PinyinTable
import app.support.LazyKt
import app.trie.Interval
import app.trie.Trie
import app.trie.TrieNode
import com.google.chuangke.base.KoinSupport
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
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.p_2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.d0_2
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.internal.s_2
import kotlinx.coroutines.q1_2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.t_2
import kotlinx.coroutines.y0_2
import okhttp3.Dns
import okhttp3.g_2
import okhttp3.v_2

object AppHelper : okhttp3.e_2, com.bumptech.glide.manager.i_2, Dns {

    /**
     * When pinyinTrie or pinyinDict is null, toPinyin converts character by character.
     */
    @JvmField
    var pinyinTrie: Trie? = null
    @JvmField
    var pinyinDict: PinyinDict? = null
    @JvmField
    var dictionaries : List<WordDict?>? = null
    /**
     * Set only by initObjectBox, and reading it before then throws.
     */
    lateinit var store: BoxStore
    @JvmField
    val mp4BoxTypes = intArrayOf(
        1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793, 1635148593, 1752589105,
        1751479857, 1635135537, 1836069937, 1836069938, 862401121, 862401122, 862417462, 862417718, 862414134,
        862414646, 1295275552, 1295270176, 1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153,
        1769172332, 1885955686,
    )
    @JvmField
    val UNDEFINED = s_2("UNDEFINED")
    @JvmField
    val REUSABLE_CLAIMED = s_2("REUSABLE_CLAIMED")

    override fun a() {
    }

    override fun c(call: okhttp3.internal.connection.e_2, response: v_2) {
    }

    override fun f(call: okhttp3.internal.connection.e_2, e: IOException) {
    }

    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            InetAddress.getAllByName(hostname).toList()
        } catch (e: NullPointerException) {
            val exn = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            exn.initCause(e)
            throw exn
        }
    }

    @JvmStatic
    fun initObjectBox(context: Context) {

        val modelBuilder = ModelBuilder()
        // The last ids and uids must equal the highest ones declared below: entity 12 (InfoBean)
        // and index 7 (VodItemBean). Relation 0 means there are no relations.
        modelBuilder.lastEntityId = 12
        modelBuilder.lastEntityUid = 1452292571419912789L
        modelBuilder.lastIndexId = 7
        modelBuilder.lastIndexUid = 6225164223460500675L
        modelBuilder.lastRelationId = 0
        modelBuilder.lastRelationUid = 0L

        var entityBuilder: ModelBuilder.EntityBuilder = modelBuilder.EntityBuilder("ChannelBean")
        entityBuilder.id(1, 2868185084841696437L)
        // lastPropertyId must repeat the id and uid of the highest property, here pinyin2 (13).
        // Changing any id or uid breaks the match with data already stored.
        entityBuilder.lastPropertyId(13, 2933466845645004208L)
        entityBuilder.useNoArgConstructor()

        var propertyBuilder: ModelBuilder.PropertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 2845537154471718623L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "channelId")
        propertyBuilder.id(2, 7541055638864211604L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 10
        propertyBuilder.indexId(1, 6266240153670287281L)
        // Each index id is unique across the whole model (1..7). Indexed properties get their
        // flags set before indexId is called.
        entityBuilder.property(9, "name").id(3, 3484515392667485858L)
        propertyBuilder = entityBuilder.property(5, "channelNumber")
        propertyBuilder.id(4, 8665596859105005654L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 10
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

        entityBuilder = modelBuilder.EntityBuilder("ChannelCollectionBean")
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

        entityBuilder = modelBuilder.EntityBuilder("ChannelHistoryBean")
        entityBuilder.id(3, 279167289587376932L)
        entityBuilder.lastPropertyId(3, 449191421622509974L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 6398879740323687805L)
        propertyBuilder.flags(3)
        propertyBuilder = entityBuilder.property(6, "unid")
        propertyBuilder.id(2, 425174412196558589L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 10
        propertyBuilder.indexId(3, 1813740274563960468L)
        propertyBuilder = entityBuilder.property(5, "createTime")
        propertyBuilder.id(3, 449191421622509974L)
        propertyBuilder.flags(2)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.EntityBuilder("EpgBean")
        entityBuilder.id(4, 106841582592451992L)
        entityBuilder.lastPropertyId(6, 1538528671712377844L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 8905149997569174614L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(5, "channelId")
        propertyBuilder.id(2, 6666249039257483619L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 10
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

        entityBuilder = modelBuilder.EntityBuilder("InfoBean")
        entityBuilder.id(12, 1452292571419912789L)
        entityBuilder.lastPropertyId(2, 281955057406022165L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 5834349846533312166L)
        propertyBuilder.flags(131)
        entityBuilder.property(9, "info").id(2, 281955057406022165L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.EntityBuilder("TagBean")
        entityBuilder.id(5, 5741938081084517984L)
        entityBuilder.lastPropertyId(4, 4387858342891652501L)
        // Unlike most entities here, TagBean and VodTagBean do not request a no-arg constructor.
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

        entityBuilder = modelBuilder.EntityBuilder("VodBean")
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
        // Ids, not declaration order, identify properties: itemType keeps id 7 although it is
        // declared after ids 8 and 9.
        entityBuilder.property(9, "pinyin").id(8, 4651316988845768533L)
        entityBuilder.property(9, "pinyin2").id(9, 4495557241667470215L)
        entityBuilder.property(5, "itemType").id(7, 8641706389844244317L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.EntityBuilder("VodFavoriteBean")
        entityBuilder.id(7, 6294110731799913609L)
        entityBuilder.lastPropertyId(4, 1955601491670090295L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 4328089503890404124L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 6993869294115615080L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 32810
        propertyBuilder.indexId(5, 2006057343840538730L)
        propertyBuilder = entityBuilder.property(6, "createTime")
        propertyBuilder.id(3, 5580749716307581307L)
        propertyBuilder.flags(2)
        entityBuilder.property(5, "itemType").id(4, 1955601491670090295L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.EntityBuilder("VodHistoryBean")
        entityBuilder.id(8, 3023101800149085410L)
        entityBuilder.lastPropertyId(4, 5617420856039692551L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 6058545318817879626L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 4531231158982884428L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 32810
        propertyBuilder.indexId(6, 3774815546215286336L)
        propertyBuilder = entityBuilder.property(6, "createTime")
        propertyBuilder.id(3, 4726720674771161172L)
        propertyBuilder.flags(2)
        entityBuilder.property(5, "itemType").id(4, 5617420856039692551L)
        entityBuilder.entityDone()

        entityBuilder = modelBuilder.EntityBuilder("VodHistoryItemBean")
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

        entityBuilder = modelBuilder.EntityBuilder("VodItemBean")
        entityBuilder.id(10, 2578993212127779254L)
        entityBuilder.lastPropertyId(8, 7715407089680713923L)
        entityBuilder.useNoArgConstructor()
        propertyBuilder = entityBuilder.property(6, "id")
        propertyBuilder.id(1, 7935284616425849924L)
        propertyBuilder.flags(131)
        propertyBuilder = entityBuilder.property(6, "vodId")
        propertyBuilder.id(2, 6487228757817865649L)
        propertyBuilder.checkNotFinished()
        propertyBuilder.flags = 10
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

        entityBuilder = modelBuilder.EntityBuilder("VodTagBean")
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
        val fbb = modelBuilder.fbb
        val nameOffset = fbb.e("default")
        val entitiesOffset = modelBuilder.createOffsetVector(modelBuilder.entityOffsets)
        fbb.k(9)
        fbb.b(1, nameOffset)
        fbb.a(0, 2)
        val versionFbb = modelBuilder.fbb
        versionFbb.h(8, 0)
        versionFbb.b_3 -= 8
        versionFbb.a.putLong(versionFbb.b_3, 1L)
        versionFbb.j(2)
        fbb.b(3, entitiesOffset)
        val lastEntityId = modelBuilder.lastEntityId
        if (lastEntityId != null) {
            fbb.d(4, KoinSupport.createIdUid(fbb, lastEntityId, modelBuilder.lastEntityUid))
        }
        val lastIndexId = modelBuilder.lastIndexId
        if (lastIndexId != null) {
            fbb.d(5, KoinSupport.createIdUid(fbb, lastIndexId, modelBuilder.lastIndexUid))
        }
        val lastRelationId = modelBuilder.lastRelationId
        if (lastRelationId != null) {
            fbb.d(7, KoinSupport.createIdUid(fbb, lastRelationId, modelBuilder.lastRelationUid))
        }
        val rootTable = fbb.f()
        fbb.h(fbb.c, 4)
        fbb.h(4, 0)
        val rootOffset = fbb.g() - rootTable + 4
        fbb.b_3 -= 4
        fbb.a.putInt(fbb.b_3, rootOffset)
        fbb.a.position(fbb.b_3)
        fbb.g = true
        val model = fbb.i()

        val builder = BoxStoreBuilder(model)
        // Every entity declared in the model above is registered here, one for one.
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

        // The application context is used so the store does not hold the caller's context.
        val applicationContext: Context = context.applicationContext
            ?: throw NullPointerException("Context may not be null")
        val androidContext: Any?
        try {
            androidContext = applicationContext.javaClass.getMethod("getApplicationContext").invoke(applicationContext)
        } catch (e: Exception) {
            throw RuntimeException("context must be a valid Android Context", e)
        }
        builder.context = androidContext
        var filesDir: File?
        try {
            val method = applicationContext.javaClass.getMethod("getFilesDir")
            filesDir = method.invoke(applicationContext) as File?
            if (filesDir == null) {
                // A null from getFilesDir() is retried once; a second null fails below.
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
        // With no preset directory and no name, the store lives in filesDir/objectbox/objectbox.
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
        if (builder.directory == null) {
            var name = builder.name
            if (name == null) {
                name = "objectbox"
            }
            builder.name = name
            builder.directory = File(baseDir, name)
        }
        // store is assigned only at the end, so getBoxStore() throws if it is called before this
        // method has finished.
        store = BoxStore(builder)
    }

    @JvmStatic
    fun getBoxStore(): BoxStore {
        return store
    }

    @JvmStatic
    fun readObjectPref(context: Context, key: String): Any? {
        val settings = context.getSharedPreferences("traveler_cfg_data", 0)
        // A missing key returns null. Corrupt data or an unknown class is printed and also returns
        // null.
        if (!settings.contains(key))
            return null
        val base64 = settings.getString(key, null)
        val base64Bytes = Base64.decode(base64, 0)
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
        return null
    }
    @JvmStatic
    fun writeObjectPref(context: Context, key: String, `object`: Any?) {
        val settings = context.getSharedPreferences("traveler_cfg_data", 0)
        val baos = ByteArrayOutputStream()
        var oos: ObjectOutputStream? = null
        try {
            oos = ObjectOutputStream(baos)
            // The object must be Serializable. Otherwise the IOException is printed and nothing is
            // saved.
            oos.writeObject(`object`)
            val base64Bytes = Base64.encode(baos.toByteArray(), 0)
            val base64 = String(base64Bytes)
            val editor = settings.edit()
            editor.putString(key, base64)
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
    @JvmStatic
    fun savePref(context: SplashActivity, key: String, value: String) {
        val settings = context.getSharedPreferences("traveler_cfg_data", 0)
        val editor = settings.edit()
        editor.putString(key, value)
        savePref(editor)
    }
    // Uses the reflective apply() when available, otherwise falls back to commit()
    private fun savePref(editor: SharedPreferences.Editor) {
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
        // Reached when apply() is missing or its reflective call fails; commit() writes
        // synchronously.
        editor.commit()
    }
    @JvmStatic
    fun deleteFileOrLog(file: File) {
        if (!file.delete()) {
            LogHolder.logger.log(LogHolder.level, "Could not delete file: $file")
        }
    }
    /**
     * The list is stored under the key "c" of a Bundle; readers must unmarshall the bytes and read
     * that same key.
     */
    @JvmStatic
    fun marshallList(list: List<*>): ByteArray {
        val bundles = BundleUtil.toBundleList(list)
        val bundle = Bundle()
        bundle.putParcelableArrayList("c", bundles)
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        // The bytes are copied out before recycle(), after which the parcel must not be used.
        val bytes = parcel.marshall()
        parcel.recycle()
        return bytes
    }
    @JvmStatic
    fun styleFlagsToString(flags: Int): String {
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
        // Letters always come out in the fixed order F H X i m s u w x and ",". Interning makes
        // equal flag sets share one String.
        return buf.toString().intern()
    }
    /**
     * The inverse of styleFlagsToString for one character, with unknown characters giving 0. For
     * example, OR-ing the result over "Fi" gives 0x102.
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
     * A continuation of type f_2 is resumed through its dispatcher or the thread's event loop; any
     * other continuation is resumed directly and onCancellation is ignored.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> dispatchResume(
        onCancellation: ((Throwable) -> Unit)?, result: Result<T>, continuation: Continuation<T>
    ) {
        if (continuation is kotlinx.coroutines.internal.f_2<*>) {
            val receiver = continuation as kotlinx.coroutines.internal.f_2<T>
            val exception = result.exceptionOrNull()
            // A success is paired with onCancellation only when one is given. A failure carries
            // the exception instead of the value.
            val resumeResult = if (exception == null) {
                if (onCancellation != null) t_2(result.getOrNull(), onCancellation) else result.getOrNull()
            } else {
                kotlinx.coroutines.s_2(false, exception)
            }

            val delegate = receiver.g

            val dispatcher = receiver.f
            val receiverContext = receiver.context
            // When dispatch is needed, the result is stored on the receiver before it is handed to
            // the dispatcher, which will read it back later.
            if (dispatcher.isDispatchNeeded(receiverContext)) {
                receiver.n = resumeResult
                receiver.e = 1
                dispatcher.dispatch(receiver.context, receiver)
            } else {
                val eventLoop = q1_2.a()
                if (eventLoop.I()) {
                    receiver.n = resumeResult
                    receiver.e = 1
                    eventLoop.G(receiver)
                } else {
                    // H(true) here is paired with F(true) in the finally block, so every exit
                    // path, including a throw, runs both.
                    eventLoop.H(true)
                    try {
                        val job = receiver.context[y0_2.b.c]
                        run {
                            // An inactive Job turns any result into a failure carrying the cause
                            // taken from that Job.
                            if (job != null && !job.isActive) {
                                val cause = job.j()
                                receiver.a(resumeResult, cause)
                                receiver.resumeWith(Result.failure(cause))
                            } else {
                                val delegateContext = delegate.context
                                // The delegate's thread context is switched for the resume and
                                // restored in finally, so a throwing resume does not leave it set.
                                val oldValue = ThreadContextKt.c(delegateContext, receiver.p)
                                val undispatchedCompletion =
                                    if (oldValue !== ThreadContextKt.a) {
                                        CoroutineContextKt.d(delegate, delegateContext, oldValue)
                                    } else null
                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    if (undispatchedCompletion == null ||
                                        undispatchedCompletion.m0()
                                    ) {
                                        ThreadContextKt.a(delegateContext, oldValue)
                                    }
                                }
                            }
                        }
                        while (true) {
                            if (!eventLoop.K()) break
                        }
                    } catch (e: Throwable) {
                        // Any throwable from the resume or the drain loop goes to the receiver
                        // instead of propagating to the caller.
                        receiver.h(e, null)
                    } finally {
                        eventLoop.F(true)
                    }
                }
            }
        } else {
            continuation.resumeWith(result)
        }
    }

    @JvmStatic
    suspend fun delay(timeMillis: Long) {
        if (timeMillis <= 0) return // don't delay
        // Long.MAX_VALUE schedules nothing, so the coroutine resumes only if it is cancelled.
        return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
            if (timeMillis < Long.MAX_VALUE) {
                getDispatcherOrDefault(cont.context).c(timeMillis, cont)
            }
        }
    }

    /**
     * Falls back to d0_2.a when the context has no interceptor or one that is not an f0_2.
     */
    @JvmStatic
    fun getDispatcherOrDefault(context: CoroutineContext): f0_2 =
        context[ContinuationInterceptor] as? f0_2 ?:
        d0_2.a

    @JvmStatic
    fun single(iterable: Iterable<*>):Any? {
        val iterator = iterable.iterator()
        // An empty iterable throws NoSuchElementException here.
        val result = iterator.next()
        if (!iterator.hasNext()) return result
        // The message lists at most five elements. For example, 1..7 gives "<1, 2, 3, 4, 5, ...>",
        // while exactly five elements get no "...".
        val sb = StringBuilder().apply {
            append("expected one element but was: <")
            append(result)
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

    @JvmStatic
    fun lastElement(iterable: Iterable<*>): Any? {
        if (iterable is List<*>) {
            if (iterable.isEmpty()) throw NoSuchElementException()
            return iterable[iterable.size - 1]
        } else {
            // Non-list input is walked in full, and an empty one throws NoSuchElementException
            // from next().
            val iterator = iterable.iterator()
            var last = iterator.next()
            while (iterator.hasNext()) {
                last = iterator.next()
            }
            return last
        }
    }
    /**
     * Returns true only if the target collection changed.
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
     * Elements are joined with ", " and nulls print as "null". An empty iterable gives "[]".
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
     * Peeks box headers from the start of the input and returns true only when a brand-list box
     * (type 1718909296) holds an accepted entry and the fragmented flag equals throwOnError. So
     * passing throwOnError = true asks for a fragmented file and false asks for an unfragmented
     * one.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun probeMp4Boxes(
        input: ExtractorInput, throwOnError: Boolean, deep: Boolean
    ): Boolean {

        val videoLength = input.length
        // The search budget is the input length when it is known and at most 4096, otherwise 4096.
        // For example, a 1000-byte input gives 1000, and an unknown (-1) or 10000-byte length
        // gives 4096.
        var bytesToSearch = (if (videoLength != -1L && videoLength <= 4096L) videoLength else 4096L).toInt()
        val atomHeader = ProgramSelectListener(64)
        var positionSearched = 0
        var atomDeclCorrect = false
        var fragmented = false
        while (positionSearched < bytesToSearch) {
            atomHeader.reset(8)
            if (!input.peekFullyOrEnd(
                    0,
                    atomHeader.data,
                    8,
                    true
                )) break
            var atomSize = atomHeader.readUnsignedInt()
            val atomType = atomHeader.readInt()
            val mp4BoxSize: Int
            // A size field of 1 means the real size is the 64-bit value in the next 8 bytes, so
            // this header is 16 bytes long.
            if (atomSize == 1L) {
                input.peekFully(atomHeader.data, 8, 8)
                mp4BoxSize = 16
                atomHeader.setPosition(16)
                atomSize = atomHeader.readUnsignedLongToLong()
            } else {
                // A size field of 0 means the box runs to the end of the input. When the length is
                // unknown it stays 0 and the size check below returns false.
                if (atomSize == 0L) {
                    val endPosition = input.length
                    if (endPosition != -1L) {
                        atomSize = endPosition - input.peekPosition + 8
                    }
                }
                mp4BoxSize = 8
            }

            // A size smaller than its own header cannot be valid, so the input is rejected rather
            // than looping on it.
            if (atomSize < mp4BoxSize) {
                return false
            }
            positionSearched += mp4BoxSize
            // Only this box's header is counted, so the next pass reads its first child. Its size
            // widens the budget, capped at the input length.
            if (atomType == 1836019574) {
                bytesToSearch += atomSize.toInt()
                if (videoLength != -1L && bytesToSearch > videoLength) {
                    bytesToSearch = videoLength.toInt()
                }
                continue
            }
            // Either of these types marks the file as fragmented; the search stops at the first
            // one.
            if (atomType == 1836019558 || atomType == 1836475768) {
                fragmented = true
                break
            }
            // Only boxes that end inside the budget are skipped or parsed. A box that reaches past
            // the budget ends the search.
            if (positionSearched + atomSize - mp4BoxSize < bytesToSearch) {
                val atomDataBytesRemaining = (atomSize - mp4BoxSize).toInt()
                positionSearched += atomDataBytesRemaining
                // The payload is read as 4-byte entries and needs at least 8 bytes. For example,
                // 16 bytes give 4 entries, and entry 1 is never matched.
                if (atomType == 1718909296) {
                    if (atomDataBytesRemaining < 8) {
                        return false
                    }
                    atomHeader.reset(atomDataBytesRemaining)
                    input.peekFully(atomHeader.data, 0, atomDataBytesRemaining)
                    val numberOfEntries: Int = atomDataBytesRemaining/4
                    for (i in 0..<numberOfEntries) {
                        if (i == 1) {
                            // the minor version is skipped
                            atomHeader.skipBytes(4)
                        } else {
                            val entryType = atomHeader.readInt()
                            var correctTypeFound = false
                            // An entry matches if its top 24 bits equal 3368816, if it equals
                            // 1751476579 and deep is set, or if it is listed in mp4BoxTypes.
                            if (entryType ushr 8 == 3368816 || (entryType == 1751476579 && deep)) {
                                correctTypeFound = true
                            } else {
                                // The bound 29 equals the length of mp4BoxTypes, so adding a type
                                // to the array also needs this bound raised.
                                for (j in 0..<29) {
                                    if (mp4BoxTypes[j] == entryType) {
                                        correctTypeFound = true
                                        break
                                    }
                                }
                            }
                            if (correctTypeFound) {
                                atomDeclCorrect = true
                                break
                            }
                        }
                    }
                    if (!atomDeclCorrect) {
                        return false
                    }
                    continue
                }
                if (atomDataBytesRemaining != 0) {
                    input.advancePeekPosition(atomDataBytesRemaining)
                }
                continue
            }
            break
        }
        // Having no accepted entry, because the brand-list box was missing or matched nothing,
        // always gives false here.
        return if (!atomDeclCorrect || throwOnError != fragmented) false else true
    }

    @JvmStatic
    fun toCodePoint(highSurrogate: Int, lowSurrogate: Int): Int {
        // Example: high 0xD83D and low 0xDE00 give (0x3D shl 10) + 0x10000 + 0x200 = 0x1F600.
        return ((highSurrogate - Character.MIN_HIGH_SURROGATE.code shl 10)
                + (Character.MIN_SUPPLEMENTARY_CODE_POINT)
                + lowSurrogate) - Character.MIN_LOW_SURROGATE.code
    }
    @JvmStatic
    fun isHighSurrogate(cp: Int): Boolean {
        // Masking keeps the top 6 of the low 16 bits, so 0xD800..0xDBFF match here and
        // 0xDC00..0xDFFF match the low check.
        return cp and 0xfc00 == Character.MIN_HIGH_SURROGATE.code
    }
    @JvmStatic
    fun isLowSurrogate(cp: Int): Boolean {
        return cp and 0xfc00 == Character.MIN_LOW_SURROGATE.code
    }
    @JvmStatic
    fun toSurrogatePair(character: Int): String {
        val charArray = CharArray(2)
        // The input must be a supplementary code point, 0x10000..0x10FFFF. For example, 0x1F600
        // leaves rem 0xF600, which gives 0xD83D and then 0xDE00.
        val rem = character - 65536
        charArray[0] = ((rem shr 10) + 55296).toChar()
        charArray[1] = ((rem and 1023) + 56320).toChar()
        return String(charArray)
    }
    /**
     * Returns null or empty input unchanged. Otherwise it joins the pinyin units with spaceSymbol,
     * placing none after the last unit.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun toPinyin(value: String?, spaceSymbol: String): String? {
        val trie = pinyinTrie
        val dictionaries = this.dictionaries
        val dictionary = pinyinDict
        if (value.isNullOrEmpty()) {
            return value
        }
        // Without both the trie and the dictionary, every character is converted on its own with
        // charToPinyin.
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
        val intervals = g_2(1)
        var state: TrieNode = trie.root
        for (i in value.indices) {
            val character = value[i]
            // follows failure links until a transition for the character exists
            var failureState: TrieNode = state
            var nextState: TrieNode? = state.nextState(character, false)
            // This loop ends only when some node on the failure chain has a transition, so the
            // chain must end at a node that accepts every character.
            while (nextState == null) {
                failureState = failureState.failure
                nextState = failureState.nextState(character, false)
            }
            state = nextState
            val emits = (state.emits as Collection<String>?) ?: emptyList()
            if (emits.isNotEmpty()) {
                // A word of length L emitted at position i covers i-L+1..i. For example, a 2-char
                // word ending at 5 spans 4..5.
                for (string in emits) {
                    (intervals.a as MutableList<Interval>).add(Interval(i - string.length + 1, i, string))
                }
            }
        }
        val intervals2 = (intervals.a as List<Interval>?)?.let { ArrayList(it) }
        if (intervals2 != null) {
            intervals2.sortWith(PinyinDict.compareInterval)
            // Greedy pass after sorting: an interval is kept only if it starts after the end of
            // the last kept one. For example, [0,1], [1,2], [3,4] keep [0,1] and [3,4].
            val removeIntervals = TreeSet<Interval>()
            var lastInterval = -1
            for (interval in intervals2) {
                if (interval.start > lastInterval && interval.end > lastInterval) {
                    lastInterval = interval.end
                } else {
                    removeIntervals.add(interval)
                }
            }
            intervals2.removeAll(removeIntervals)
        }
        if (intervals2 != null) {
            // The walk below only consumes an interval when next equals its start, so this order
            // must put starts in ascending order.
            intervals2.sortWith(IntervalOrder.isSameInterval)
        }
        val buffer = StringBuffer()
        var next = 0
        var index = 0
        while (next < value.length) {
            if (index < intervals2!!.size && next == intervals2[index].start) {
                val str = intervals2[index].label
                // Dictionaries are searched in list order and the first one holding the word wins.
                // A null list, or no match at all, throws.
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
                next += intervals2[index].size()
                index++
            } else {
                buffer.append(value[next].charToPinyin())
                next++
            }
            // A separator goes after every word or single character except the last one in value.
            if (next != value.length) {
                buffer.append(spaceSymbol)
            }
        }
        return buffer.toString()
    }


    @JvmStatic
    fun Char.charToPinyin(): String {
        // Characters outside '一'..'龥', or those with code 0, are returned unchanged. '〇' is
        // handled apart and always gives "LING".
        return if (this in '一'..'龥' && pinyinCodeOf(this) > 0 || this == '〇') {
            if (this != '〇') p_2.h[pinyinCodeOf(
                this
            )] else "LING"
        } else {
            this.toString()
        }
    }
    @JvmStatic
    fun pinyinCodeOf(c: Char): Int {
        // The offset is counted from '一'. Offsets 0..6999 use the first table, 7000..13999 use the
        // second at offset-7000, and the rest use the third at offset-14000.
        val index = c.code - '一'.code
        return if (index in 0..6999) decodeIndex(PinyinTable.pinyinPadding, PinyinTable.pinyinCodes, index).toInt()
        else if (index in 7000..13999) decodeIndex(LazyKt.pinyinPadding, LazyKt.pinyinCodes, index - 7000).toInt()
        else decodeIndex(KoinSupport.pinyinPadding, KoinSupport.pinyinCodes, index - 14000).toInt()
    }
    // The low byte comes from the code table, the ninth bit from the padding bitmap
    @JvmStatic
    fun decodeIndex(padding: ByteArray, codes: ByteArray, offset: Int): Short {
        // Offset 13 reads codes[13] as the low 8 bits and padding[1] tested with the mask
        // p_2.g[5]. A set bit adds 0x100, so codes reach 0..511.
        val paddingIndex = offset / 8
        val bitIndex = offset % 8
        val code = (codes[offset].toInt() and 0xff).toShort()
        return if ((padding[paddingIndex].toInt() and p_2.g[bitIndex].toInt()) != 0) (code.toInt() or 0x100).toShort() else code
    }
}
