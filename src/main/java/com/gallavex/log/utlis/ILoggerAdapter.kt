/*
 * Contract for loggers that take a JSON event, adjust it and record it.
 */
package com.gallavex.log.utlis

import org.json.JSONObject

interface ILoggerAdapter {
  fun adjustContentAndLog(json: JSONObject)
}
