/*
 * STAND-IN: the event organiser's backend cannot be had, so this small HTTP server takes its
 * place for tests and the Launch harness. It serves and stores the data of stubs/data/ and the
 * app's prebuilt event files (src/main/assets/event_<id>.json), answering from what it holds and
 * what it is sent. It is not the real service.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(
    val dataDir: File = File("stubs/data"),
    val assetsDir: File = File("src/main/assets")
) {
    class Request(val method: String, val path: String, val query: Map<String, String>, val body: String, val groups: List<String>) {
        fun json(): JsonElement = JsonParser.parseString(body.ifEmpty { "null" })
    }

    class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json")

    private class Route(val method: String, val pattern: Regex, val handler: (Request) -> Response)

    val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    /** Every request received, as "METHOD path" with its body, in order. */
    val received = mutableListOf<Pair<String, String>>()

    /** False makes every call fail as if the service were down. */
    @Volatile
    var online = true

    init {
        eventRoutes()
        loginRoutes()
        serviceRoutes()
    }

    fun route(method: String, pattern: String, handler: (Request) -> Response) {
        routes.add(Route(method, Regex(pattern), handler))
    }

    fun json(value: Any?, status: Int = 200) =
        Response(status, (if (value is JsonElement) value.toString() else gson.toJson(value)).toByteArray())

    fun error(status: Int, message: String) = json(mapOf("error" to message), status)

    fun readData(name: String): JsonElement = JsonParser.parseString(File(dataDir, name).readText())

    /** Starts on the loopback address at a free port; returns the base address. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return "http://${http.address.address.hostAddress}:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val path = exchange.requestURI.path
            val body = exchange.requestBody.bufferedReader().use { it.readText() }
            val query = exchange.requestURI.rawQuery?.split("&")?.filter { it.contains("=") }?.associate {
                val (k, v) = it.split("=", limit = 2)
                k to URLDecoder.decode(v, "UTF-8")
            } ?: emptyMap()
            synchronized(received) { received.add("${exchange.requestMethod} $path" to body) }
            if (!online) {
                error(503, "offline")
            } else {
                val match = routes.firstNotNullOfOrNull { route ->
                    if (route.method != exchange.requestMethod) null
                    else route.pattern.matchEntire(path)?.let { route to it.groupValues.drop(1) }
                }
                match?.let { (route, groups) ->
                    synchronized(this) { route.handler(Request(exchange.requestMethod, path, query, body, groups)) }
                } ?: error(404, "no route for $path")
            }
        } catch (e: Exception) {
            error(500, e.toString())
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
        exchange.responseBody.use { it.write(response.body) }
    }
}
