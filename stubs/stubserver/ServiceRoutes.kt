/* STAND-IN (see StubServer.kt): the analytics, error-reporting and push-messaging services. */
package stubserver

import com.google.gson.JsonObject

/** What the outside services hold: issued ids, what was sent to them, topic subscriptions. */
class ServiceData {
    val analyticsUsers = mutableSetOf<String>()
    val analyticsSessions = mutableMapOf<String, String>()
    val analyticsEvents = mutableListOf<JsonObject>()
    val errorReports = mutableListOf<JsonObject>()
    val pushTokens = mutableSetOf<String>()
    val topics = mutableMapOf<String, MutableSet<String>>()
}

private val serviceData = mutableMapOf<StubServer, ServiceData>()

/** The server's service data; read it under `synchronized(server)`, as the handlers change it so. */
val StubServer.services: ServiceData
    get() = synchronized(serviceData) { serviceData.getOrPut(this) { ServiceData() } }

fun StubServer.serviceRoutes() {
    // Analytics: a user id, then a session of that user, then events sent with both.
    route("POST", "/analytics/users") {
        val userId = "user-${services.analyticsUsers.size + 1}"
        services.analyticsUsers.add(userId)
        json(mapOf("userId" to userId))
    }
    route("POST", "/analytics/users/([^/]+)/sessions") { req ->
        val userId = req.groups[0]
        if (userId !in services.analyticsUsers) return@route error(404, "unknown user")
        val sessionId = "session-${services.analyticsSessions.size + 1}"
        services.analyticsSessions[sessionId] = userId
        json(mapOf("sessionId" to sessionId))
    }
    route("POST", "/analytics/events") { req ->
        val event = req.json().asJsonObject
        val sessionId = event.get("sessionId")?.takeIf { !it.isJsonNull }?.asString
        val userId = event.get("userId")?.takeIf { !it.isJsonNull }?.asString
        if (!event.has("action")) return@route error(400, "no action")
        if (sessionId == null || services.analyticsSessions[sessionId] != userId) return@route error(403, "unknown session")
        services.analyticsEvents.add(event)
        json(mapOf("received" to services.analyticsEvents.size))
    }

    // Error reports.
    route("POST", "/errors") { req ->
        services.errorReports.add(req.json().asJsonObject)
        json(mapOf("id" to services.errorReports.size))
    }

    // Push messaging: a registration token, then topics subscribed with it.
    route("POST", "/push/tokens") {
        val token = "token-${services.pushTokens.size + 1}"
        services.pushTokens.add(token)
        json(mapOf("token" to token))
    }
    route("POST", "/push/topics/([^/]+)/subscribers") { req ->
        val token = req.json().asJsonObject.get("token")?.asString
        if (token !in services.pushTokens) return@route error(404, "unknown token")
        val subscribers = services.topics.getOrPut(req.groups[0]) { mutableSetOf() }
        subscribers.add(token!!)
        json(mapOf("topic" to req.groups[0], "subscribers" to subscribers.size))
    }
    route("DELETE", "/push/topics/([^/]+)/subscribers/([^/]+)") { req ->
        val subscribers = services.topics[req.groups[0]]
        if (subscribers == null || !subscribers.remove(req.groups[1])) return@route error(404, "not subscribed")
        json(mapOf("topic" to req.groups[0], "subscribers" to subscribers.size))
    }
}
