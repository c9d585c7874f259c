/*
 * Hands every message from the gojson library to DohConfig.log at debug level; id is stored but
 * never read here.
 */
package app.doh

import app.doh.DohConfig
import gojson.gojson.Callback

/**
 * id 16: messages of the gojson library go to the app's log.
 */
class GojsonLogCallback(val id: Int) : Callback {
    override fun onMessage(msg: String?) {
        DohConfig.log(msg)
    }
}
