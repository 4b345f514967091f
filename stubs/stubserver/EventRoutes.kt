/* STAND-IN (see StubServer.kt): the events list, each event's data, notifications and images. */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

private val eventData = mutableMapOf<StubServer, MutableMap<Int, JsonObject>>()

/** The data the server holds for an event: first the app's prebuilt file, then what tests change. */
fun StubServer.event(id: Int): JsonObject? {
    val held = eventData.getOrPut(this) { mutableMapOf() }
    held[id]?.let { return it }
    val file = listOf(File(assetsDir, "event_$id.json"), File(dataDir, "event_$id.json")).firstOrNull { it.exists() }
        ?: return null
    return JsonParser.parseString(file.readText()).asJsonObject.also { held[id] = it }
}

/** A plain one-colour PNG of the given size, the placeholder for map and video images. */
fun placeholderPng(width: Int, height: Int, color: Color): ByteArray {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = color
    g.fillRect(0, 0, width, height)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** Whether an event's media library holds the video with this asset id. */
private fun StubServer.hasVideo(assetId: String) = readData("events.json").asJsonArray.mapNotNull { event(it.asJsonObject.get("id").asInt) }
    .any { e -> e.getAsJsonArray("mediaLibrary")?.any { it.asJsonObject.get("externalAssetId")?.asString == assetId } == true }

fun StubServer.eventRoutes() {
    route("GET", "/events") { json(readData("events.json")) }
    route("GET", "/events/(\\d+)/data") { req ->
        event(req.groups[0].toInt())?.let { json(it) } ?: error(404, "unknown event")
    }
    route("GET", "/events/(\\d+)/notifications") { req ->
        val all = readData("notifications.json").asJsonObject
        json(all.get(req.groups[0]) ?: com.google.gson.JsonArray())
    }
    // A map image: /maps/<event's DbGuid setting>/<map's imageName>.
    route("GET", "/maps/([^/]+)/([^/]+)") { req ->
        val events = readData("events.json").asJsonArray.mapNotNull { event(it.asJsonObject.get("id").asInt) }
        val owner = events.firstOrNull { e ->
            e.getAsJsonArray("settings")?.any {
                it.asJsonObject.get("name").asString == "DbGuid" && it.asJsonObject.get("value")?.asString == req.groups[0]
            } == true
        }
        val map = owner?.getAsJsonArray("maps")?.map { it.asJsonObject }
            ?.firstOrNull { it.get("imageName")?.asString == req.groups[1] }
        if (map == null) error(404, "unknown map")
        else StubServer.Response(200, placeholderPng(map.get("width").asInt, map.get("height").asInt, Color(0xE8, 0xEA, 0xF6)), "image/png")
    }
    route("GET", "/media/videos/([^/]+)/screenshot") { req ->
        val width = req.query["width"]?.toIntOrNull() ?: 120
        if (!hasVideo(req.groups[0])) error(404, "unknown video")
        else StubServer.Response(200, placeholderPng(width, width * 9 / 16, Color(0x37, 0x47, 0x4F)), "image/png")
    }
    route("GET", "/media/videos/([^/]+)") { req ->
        if (!hasVideo(req.groups[0])) error(404, "unknown video") else StubServer.Response(200, ByteArray(16), "video/mp4")
    }
}
