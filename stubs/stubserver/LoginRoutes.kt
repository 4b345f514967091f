/*
 * STAND-IN (see StubServer.kt): the sign-in service (service session, e-mail and badge login,
 * contact details, forgot password), the identity provider and the community service (token, user,
 * exhibitor favourites). It checks what it is sent against the attendees of stubs/data/attendees.json.
 */
package stubserver

import com.google.gson.JsonObject
import java.util.UUID

/** What the sign-in and community stand-ins hold: attendees, open sessions, tokens, favourites. */
class LoginStore(val attendees: List<JsonObject>) {
    val sessions = mutableSetOf<String>()
    val idpUsers = mutableSetOf<Int>()
    val tokens = mutableMapOf<String, Int>()
    /** Favourite exhibitor ids by "communityUserId/eventId". */
    val favorites = mutableMapOf<String, MutableSet<Int>>()

    fun attendee(key: String, value: Any?) = attendees.firstOrNull { it.get(key)?.asString.equals(value?.toString(), ignoreCase = true) }
}

private val loginStores = mutableMapOf<StubServer, LoginStore>()

val StubServer.login: LoginStore
    get() = loginStores.getOrPut(this) { LoginStore(readData("attendees.json").asJsonArray.map { it.asJsonObject }) }

private fun StubServer.loginResponse(records: Map<String, Any?>) =
    json(mapOf("a2zRootNode" to mapOf("data" to mapOf("records" to records))))

private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString

fun StubServer.loginRoutes() {
    fun newSession() = UUID.randomUUID().toString().also { login.sessions.add(it) }

    fun attendeeLogin(body: JsonObject, found: JsonObject?) = when {
        body.str("sessionId") !in login.sessions -> error(401, "unknown session")
        found == null -> error(401, "not accepted")
        else -> loginResponse(mapOf("customerId" to found.get("id").asInt))
    }

    /** The community user whose token the request carries, when its id is the one in the path. */
    fun communityUser(req: StubServer.Request, userId: Int) = login.tokens[req.query["token"]]
        ?.let { login.attendee("id", it) }?.takeIf { it.get("communityUserId").asInt == userId }

    route("POST", "/login/session") { json(mapOf("sessionId" to newSession())) }
    route("POST", "/login/email") { req ->
        val body = req.json().asJsonObject
        val found = login.attendee("email", body.str("email"))?.takeIf { it.str("password") == body.str("password") }
        attendeeLogin(body, found)
    }
    route("POST", "/login/badge") { req ->
        val body = req.json().asJsonObject
        attendeeLogin(body, body.str("badgeNumber")?.let { login.attendee("badgeNumber", it) })
    }
    route("GET", "/login/contacts/(\\d+)") { req ->
        val found = login.attendee("id", req.groups[0])
        if (req.query["sessionId"] !in login.sessions || found == null) error(401, "not accepted")
        else loginResponse(mapOf(
            "contactId" to found.get("id").asInt, "contactFName" to found.str("firstName"),
            "contactLName" to found.str("lastName"), "contactEmail" to found.str("email")
        ))
    }
    route("POST", "/login/forgot-password") { req ->
        val email = req.json().asJsonObject.str("email")
        if (email == null || login.attendee("email", email) == null) error(404, "unknown e-mail")
        else json(mapOf("sent" to email))
    }

    route("POST", "/idp/userinfo") { req ->
        val body = req.json().asJsonObject
        val found = login.attendee("email", body.str("userName"))?.takeIf { it.str("password") == body.str("password") }
        if (found == null) error(401, "not accepted")
        else {
            login.idpUsers.add(found.get("id").asInt)
            json(mapOf("customerId" to found.get("id").asInt, "sessionId" to newSession()))
        }
    }
    route("POST", "/idp/logout") { req ->
        json(mapOf("loggedOut" to login.idpUsers.remove(req.json().asJsonObject.get("customerId").asInt)))
    }

    route("POST", "/community/token") { req ->
        val body = req.json().asJsonObject
        val found = login.attendee("id", body.str("attendeeId"))?.takeIf { it.str("email").equals(body.str("email"), true) }
        if (found == null) error(404, "unknown attendee")
        else {
            val token = UUID.randomUUID().toString()
            login.tokens[token] = found.get("id").asInt
            json(mapOf("accessToken" to token, "attendeeId" to found.get("id").asInt))
        }
    }
    route("GET", "/community/attendees/(\\d+)") { req ->
        val found = login.tokens[req.query["token"]]?.takeIf { it == req.groups[0].toInt() }?.let { login.attendee("id", it) }
        if (found == null) error(401, "not accepted") else json(mapOf("userId" to found.get("communityUserId").asInt))
    }
    route("GET", "/community/users/(\\d+)/favorites") { req ->
        val userId = req.groups[0].toInt()
        if (communityUser(req, userId) == null) error(401, "not accepted")
        else json(login.favorites["$userId/${req.query["eventId"]}"] ?: emptySet<Int>())
    }
    route("POST", "/community/users/(\\d+)/favorites") { req ->
        val userId = req.groups[0].toInt()
        val body = req.json().asJsonObject
        if (communityUser(req, userId) == null) error(401, "not accepted")
        else {
            val favorites = login.favorites.getOrPut("$userId/${body.get("eventId").asInt}") { mutableSetOf() }
            val exhibitorId = body.get("exhibitorId").asInt
            if (body.get("favorite").asBoolean) favorites.add(exhibitorId) else favorites.remove(exhibitorId)
            json(favorites)
        }
    }
}
