/*
 * Builds nested JSONObject values with a stack: json pushes an empty object, runs the block and
 * pops it, while to writes each pair into whichever object is on top.
 */
package com.gallavex.log.utlis

import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayDeque
import java.util.Deque

class JsonObjectBuilder {

  private val deque: Deque<JSONObject> = ArrayDeque()

  fun json(build: JsonObjectBuilder.() -> Unit): JSONObject {
    deque.push(JSONObject())
    build()
    return deque.pop()
  }


  infix fun <T> String.to(value: T) {
    deque.peek().put(
      this,
      when (value) {
        // a no-arg function value is run inside a fresh nested object
        is Function0<*> -> json { (value as () -> Unit).invoke() }

        is Array<*> -> JSONArray().apply {
          value.forEach { put(it) }
        }

        else -> value
      }
    )
  }
}
