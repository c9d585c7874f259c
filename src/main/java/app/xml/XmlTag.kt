/*
 * Holds one XML tag's namespace URI, local name and raw name, set by modifyTag and read back as
 * strings by the getters and appendTo. The fields are typed Any? and Serializable?, which lets the
 * second constructor store other objects in them.
 */
package app.xml

import android.app.Application
import java.io.Serializable
import org.acra.config.CoreConfiguration
import org.gjt.xpp.XmlPullParserException
import org.gjt.xpp.e_2
import q4.a_2

class XmlTag : e_2 {
    @JvmField
    var namespaceUri: Any? = ""

    @JvmField
    var localName: Serializable? = null

    @JvmField
    var rawName: Any? = null

    constructor()

    // The same three fields also hold the crash reporter's context, configuration and helper
    constructor(context: Application, config: CoreConfiguration, component: a_2) {
        namespaceUri = context
        localName = config
        rawName = component
    }

    /**
     * Appends the raw name in quotes, then the URI and local name only for a non-empty URI: raw
     * "p:x", URI "u" and local name "x" give " 'p:x'('u','x') ".
     */
    fun appendTo(buffer: StringBuffer) {
        buffer.append(StringBuffer(" '").append(rawName as String?).append("'").toString())
        val uri = namespaceUri as String?
        if (uri != null && "" != uri) {
            buffer.append(
                StringBuffer("('").append(namespaceUri as String?).append("','").append(localName as String?)
                    .append("') ").toString()
            )
        }
    }

    override fun getLocalName(): String? {
        return localName as String?
    }

    override fun getNamespaceUri(): String? {
        return namespaceUri as String?
    }

    override fun getRawName(): String? {
        return rawName as String?
    }

    /**
     * A null raw name throws before any field changes. A null URI becomes the empty string, and a
     * null local name falls back to the raw name.
     */
    @Throws(XmlPullParserException::class)
    override fun modifyTag(uri: String?, localName: String?, rawName: String?) {
        if (rawName == null) {
            throw XmlPullParserException("tag raw name must be not null")
        }
        this.namespaceUri = uri ?: ""
        this.localName = localName ?: rawName
        this.rawName = rawName
    }
}
