/*
 * Sends GET, POST and DELETE requests to addresses built by ApiUrlBuilder and returns the response
 * body as text. Each public method goes through one private call. That call opens a fresh
 * connection and writes the body if there is one. It then checks the status, reads the answer and
 * disconnects, whatever the outcome.
 */
package com.dradavia.personifyevents.api

import com.lanreren.appformembers.Utils.Extensions.toJson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Plain HTTP calls to the services at ApiUrlBuilder's base address; bodies are JSON. */
object ApiClient {
    fun get(path: String): String = call("GET", path, null)

    fun post(path: String, body: Any? = null): String =
        call("POST", path, body?.let { if (it is String) it else it.toJson() } ?: "")

    fun delete(path: String): String = call("DELETE", path, null)

    /** Throws IOException when the service can't be reached or answers with an error status. */
    private fun call(method: String, path: String, body: String?): String {
        val connection = URL(ApiUrlBuilder.build(path)).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            // GET and DELETE pass null, so they send no body and no Content-Type.
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // Any status outside 200–299, e.g. 404 or 500, throws IOException with the method,
            // path, code and any readable error body.
            if (code !in 200..299) {
                val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                throw IOException("$method $path failed with $code ${error ?: ""}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Runs on success and on a throw alike.
            connection.disconnect()
        }
    }
}
