/*
 * Top-level shortcut that builds one JSONObject with a fresh JsonObjectBuilder.
 */
package com.gallavex.log.utlis

import org.json.JSONObject

fun json(build: JsonObjectBuilder.() -> Unit): JSONObject = JsonObjectBuilder().json(build)
