/*
 * Stand-in for the app's two REST back ends, "DA" (apiDaUrl) and "IOT" (apiIotUrl), which can't be had here.
 * A small HTTP server on a free loopback port, serving the endpoints the app calls from in-memory state loaded
 * from backend.json beside this file: accounts, each with its own DA and IOT data (properties, intercoms, call
 * sessions, cameras, meters, faces), and what they share (buildings, SIP accounts). It issues JWT access tokens
 * and refresh tokens at sign-in, checks the Authorization header it issued and answers the signed-in account's
 * own data, keeps what the app sends (renames, favourites, devices and push tokens, faces, hidden history) so later
 * reads show it, and answers errors in the shapes the app handles. Its sign-up and password-recovery web pages
 * take a phone and a password, create the account or set its password, and hand its tokens over in cookies.
 * Tests and the start command point the app at it through the app's own URL settings (prefs_dev_options).
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class BackendStandIn(private val dataFile: File = File("stubs/server/backend.json")) : AutoCloseable {

    /** One request as the server saw it, for tests to check what the app sent. */
    data class Received(val method: String, val path: String, val query: String, val headers: Map<String, String>, val body: String) {
        val form: Map<String, String> by lazy { parseForm(body) }
        val json: JsonObject? get() = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
    }

    var data: JsonObject = load()
        private set
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** Lifetime of the access tokens it issues, in seconds; tests shorten it to see the app refresh. */
    @Volatile var accessTokenSeconds = 3600L
    /** The last SMS code sent for a password recovery, by phone: what the user would read on the phone. */
    val smsCodes: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    private val accessTokens = Collections.synchronizedMap(mutableMapOf<String, Int>())
    private val refreshTokens = Collections.synchronizedMap(mutableMapOf<String, Int>())
    private val ids = AtomicInteger(1000)
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val gson = Gson()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                send(ex, 500, "{\"error\":\"unknown\",\"description\":\"${e.javaClass.simpleName}\"}")
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Back to the data file's state, with nothing received and no token issued. */
    fun reset() {
        data = load()
        received.clear(); accessTokens.clear(); refreshTokens.clear(); smsCodes.clear()
        accessTokenSeconds = 3600
    }

    private fun load() = JsonParser.parseString(dataFile.readText()).asJsonObject

    fun account(id: Int): JsonObject = data.getAsJsonArray("accounts").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** Issues a token pair as a sign-in does; tests use it to start signed in. */
    fun issueTokens(accountId: Int): Pair<String, String> {
        val now = System.currentTimeMillis() / 1000
        val enc = Base64.getUrlEncoder().withoutPadding()
        val payload = "{\"sub\":\"$accountId\",\"iat\":$now,\"exp\":${now + accessTokenSeconds},\"jti\":\"${ids.incrementAndGet()}\"}"
        // The third part is a fixed text rather than the HMAC-SHA256 signature that the HS256
        // header names, so a client that checked JWT signatures would reject these tokens; this
        // server accepts a token only by finding it in accessTokens and reading its exp.
        val jwt = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray()) + "." +
            enc.encodeToString(payload.toByteArray()) + "." + enc.encodeToString("stand-in".toByteArray())
        val refresh = "refresh-${ids.incrementAndGet()}"
        accessTokens[jwt] = accountId
        refreshTokens[refresh] = accountId
        return jwt to refresh
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val query = ex.requestURI.rawQuery ?: ""
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val req = Received(ex.requestMethod, path, query, ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }, body)
        received += req
        val q = parseForm(query)
        val m = req.method

        // pages and pictures need no token
        when {
            path.startsWith("snap/") -> return sendImage(ex, path)
            path.startsWith("web_view/alfred/") -> return webPage(ex, req, path.removePrefix("web_view/alfred/"))
            path == "web_view/close" -> return send(ex, 200, "<html><body>Done</body></html>", "text/html")
        }
        // DA sign-in and token calls
        when (m to path) {
            "POST" to "api/customers/sign_in" -> return signIn(ex, req.form)
            "PATCH" to "api/customers/token" -> return refresh(ex, req.form)
            "PATCH" to "api/customers/accounts/password_recovery/start" -> {
                val phone = req.form["account[phone]"] ?: ""
                if (accountByPhone(phone) == null) return send(ex, 404, "{\"error\":\"not_found\"}")
                smsCodes[phone] = (1000 + ids.incrementAndGet() % 9000).toString()
                return send(ex, 200, "")
            }
            "PATCH" to "api/customers/accounts/password_recovery/complete" -> {
                val f = req.form
                val acc = accountByPhone(f["account[phone]"] ?: "") ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                if (f["account[confirmation_token]"] != smsCodes[acc["phone"].asString]) return send(ex, 422, "{\"error\":\"wrong_confirmation_token\"}")
                if (f["account[password]"].isNullOrEmpty() || f["account[password]"] != f["account[password_confirmation]"]) return send(ex, 422, "{\"error\":\"unknown\"}")
                acc.addProperty("password", f["account[password]"])
                smsCodes.remove(acc["phone"].asString)
                return sendTokens(ex, acc["id"].asInt, loginInfo(acc["id"].asInt))
            }
        }
        val accountId = accessTokens[req.headers["authorization"]]
            ?.takeIf { jwtExp(req.headers["authorization"]!!) > System.currentTimeMillis() / 1000 }
            ?: return send(ex, 401, "{\"error\":\"request_not_authenticated\"}")

        // the signed-in account's own data, and the directories every account shares
        val da = account(accountId).getAsJsonObject("da")
        val iot = account(accountId).getAsJsonObject("iot")
        val daShared = data.getAsJsonObject("da")
        val iotShared = data.getAsJsonObject("iot")
        val seg = path.split('/')
        val page = q["page"]?.toIntOrNull() ?: 1
        fun paged(list: JsonArray) = if (page <= 1) list else JsonArray()

        when {
            // ---- DA ----
            m == "GET" && path == "api/customers/user_info" -> send(ex, 200, loginInfo(accountId))
            m == "DELETE" && path == "api/customers/accounts" -> {
                data.getAsJsonArray("accounts").remove(account(accountId))
                accessTokens.values.removeAll { it == accountId }
                refreshTokens.values.removeAll { it == accountId }
                send(ex, 200, "{}")
            }
            m == "GET" && path == "api/customers/properties" -> send(ex, 200, da["properties"])
            m == "GET" && path == "api/customers/properties/check" ->
                if (buildingIds(daShared).contains(q["building_id"])) send(ex, 200, "") else send(ex, 404, "{\"error\":\"not_found\"}")
            m == "POST" && path == "api/customers/properties" -> addDaProperty(ex, q, daShared, da)
            m == "GET" && path.matches(Regex("api/customers/properties/\\d+/intercoms")) ->
                send(ex, 200, withFullPictureUrls(paged(da.getAsJsonObject("intercoms").getAsJsonArray(seg[3]) ?: JsonArray())))
            m == "GET" && path.matches(Regex("api/intercoms/\\d+")) ->
                daIntercom(da, seg[2].toInt())?.let { send(ex, 200, withFullPictureUrls(it)) } ?: send(ex, 404, "{\"error\":\"not_found\"}")
            m == "PATCH" && path.matches(Regex("api/customers/\\d+/intercoms/\\d+")) -> {
                val ic = daIntercom(da, seg[4].toInt()) ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                req.form["account_intercom[name]"]?.let { ic.addProperty("renamed_name", it) }
                // the relays' names are kept by the relay number the form gives them
                val relays = ic.getAsJsonObject("relays")
                relays?.keySet()?.toList()?.forEach { n ->
                    req.form["account_intercom[relay_names][$n]"]?.takeIf { it.isNotEmpty() }?.let { relays.addProperty(n, it) }
                }
                send(ex, 200, "")
            }
            m == "POST" && path.matches(Regex("api/customers/intercoms/\\d+/unlock")) -> {
                val ic = daIntercom(da, seg[3].toInt())
                    ?: return send(ex, 200, "{\"request\":false,\"error\":true,\"code\":\"not_found\",\"description\":\"Intercom not found\"}")
                val door = req.form["door"]
                if (door != null && ic["relays"].asJsonObject.size() > 0 && !ic["relays"].asJsonObject.has(door) && door != ic["mode"].asString)
                    return send(ex, 200, "{\"request\":false,\"error\":true,\"code\":\"permission_denied\",\"description\":\"No such door\"}")
                send(ex, 200, "{\"request\":true,\"error\":false,\"code\":null,\"description\":null}")
            }
            m == "GET" && path.matches(Regex("api/buildings/\\d+")) ->
                daShared.getAsJsonObject("buildings")[seg[2]]?.let { send(ex, 200, it) } ?: send(ex, 404, "{\"error\":\"not_found\"}")
            m == "GET" && path == "api/buildings" -> send(ex, 200, paged(JsonArray().apply { daShared.getAsJsonObject("buildings").entrySet().forEach { add(it.value) } }))
            m == "GET" && path == "api/cities" -> send(ex, 200, "[]")
            m == "GET" && (path == "api/districts" || path == "api/streets") -> send(ex, 200, "[]")
            m == "GET" && path == "api/v2/buildings" -> sendPaged(ex, byKey(daShared.getAsJsonArray("geo_buildings"), q["key_number"]))
            m == "GET" && path == "api/call_sessions" ->
                send(ex, 200, JsonObject().apply { add("call_sessions", paged(da.getAsJsonArray("call_sessions"))) })
            m == "PUT" && path.matches(Regex("api/call_sessions/\\d+/hide")) -> {
                val list = da.getAsJsonArray("call_sessions")
                list.firstOrNull { it.asJsonObject["call_session"].asJsonObject["id"].asInt == seg[2].toInt() }?.let { list.remove(it) }
                send(ex, 200, "")
            }
            m == "GET" && path == "api/call_sessions/last_open" ->
                if (da["last_open"].isJsonNull) send(ex, 404, "{\"error\":\"not_found\"}") else send(ex, 200, da["last_open"])
            m == "GET" && path.matches(Regex("api/call_sessions/\\d+/pick_up")) -> send(ex, 200, "")
            m == "PATCH" && path == "api/customers/intercoms/hangup" -> send(ex, 200, "")
            m == "GET" && path == "api/customers/devices/lookup" ->
                daDevices().firstOrNull { it["uid"].asString == q["customer_device[uid]"] && it["account_id"].asInt == accountId }
                    ?.let { send(ex, 200, it) } ?: send(ex, 404, "{\"error\":\"not_found\"}")
            m == "POST" && path == "api/customers/devices" -> {
                val d = JsonObject()
                d.addProperty("id", ids.incrementAndGet()); d.addProperty("account_id", accountId)
                listOf("model", "kind", "uid", "os").forEach { d.addProperty(it, req.form["customer_device[$it]"]) }
                d.add("sip_account", data["sip_account"])
                devices("da_devices").add(d)
                send(ex, 200, d)
            }
            path.matches(Regex("api/customers/devices/\\d+")) -> {
                val d = daDevices().firstOrNull { it["id"].asInt == seg[3].toInt() } ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                when (m) {
                    "PATCH" -> req.form.forEach { (k, v) -> if (k.startsWith("customer_device[")) d.addProperty(k.removePrefix("customer_device[").removeSuffix("]"), v) }
                    "DELETE" -> if (q["destroy"] == "true") devices("da_devices").remove(d) else d.addProperty("deleted_at", "now")
                }
                send(ex, 200, d)
            }
            m == "GET" && path.startsWith("api/customers/faces") -> send(ex, 200, "[]")

            // ---- IOT ----
            m == "GET" && path == "api/alfred/v1/personal/intercoms" -> send(ex, 200, withFullPictureUrls(paged(iot.getAsJsonArray("intercoms"))))
            m == "POST" && path.matches(Regex("api/alfred/v1/personal/relays/\\d+/unlock")) ->
                if (relay(iot, seg[5].toInt()) != null) send(ex, 200, "{\"error\":null}") else send(ex, 404, "{\"error\":\"not_found\"}")
            m == "POST" && path.matches(Regex("api/alfred/v1/personal/users_relays/\\d+/update_or_create")) -> {
                val r = relay(iot, seg[5].toInt()) ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                r.add("user_settings", req.json?.get("user_relay") ?: JsonNull.INSTANCE)
                send(ex, 200, "{\"error\":null}")
            }
            m == "GET" && path == "api/alfred/v1/personal/call_sessions" -> send(ex, 200, paged(iot.getAsJsonArray("call_sessions")))
            // no current call: an object with none of its keys, whose missing id the app reads as "none"
            m == "GET" && path == "api/alfred/v1/personal/call_sessions/current" ->
                send(ex, 200, iot["current_call"].takeUnless { it.isJsonNull } ?: JsonObject())
            m == "DELETE" && path.matches(Regex("api/alfred/v1/personal/call_sessions/\\d+")) -> {
                val list = iot.getAsJsonArray("call_sessions")
                val s = list.firstOrNull { it.asJsonObject["id"].asInt == seg[5].toInt() } ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                list.remove(s)
                send(ex, 200, s)
            }
            m == "POST" && path.matches(Regex("api/alfred/v1/personal/call_sessions/\\d+/(pickup|hangup)")) -> send(ex, 200, "")
            m == "GET" && path == "api/alfred/v1/personal/cameras" -> sendPaged(ex, withFullPictureUrls(paged(iot.getAsJsonArray("cameras"))))
            m == "GET" && path.matches(Regex("api/alfred/v1/personal/cameras/\\d+")) ->
                iot.getAsJsonArray("cameras").firstOrNull { it.asJsonObject["id"].asInt == seg[5].toInt() }
                    ?.let { send(ex, 200, withFullPictureUrls(it)) } ?: send(ex, 404, "{\"error\":\"not_found\"}")
            m == "GET" && path == "api/alfred/v1/personal/meters" -> send(ex, 200, iot["meters"])
            m == "GET" && path == "api/alfred/v1/personal/customer_devices" ->
                send(ex, 200, JsonArray().apply { iotDevices().filter { it["uid"].asString == q["q[uid_eq]"] }.forEach { add(it) } })
            m == "POST" && path == "api/alfred/v1/personal/customer_devices" -> {
                val d = iotDevice(ids.incrementAndGet(), req.json?.getAsJsonObject("customer_device") ?: JsonObject())
                devices("iot_devices").add(d)
                send(ex, 200, d)
            }
            path.matches(Regex("api/alfred/v1/personal/customer_devices/\\d+")) -> {
                val list = devices("iot_devices")
                val d = iotDevices().firstOrNull { it["id"].asInt == seg[5].toInt() } ?: return send(ex, 404, "{\"error\":\"not_found\"}")
                if (m == "DELETE") { list.remove(d); return send(ex, 200, "") }
                val body = req.json?.getAsJsonObject("customer_device") ?: JsonObject()
                body.entrySet().filter { it.key != "push_settings_attributes" }.forEach { d.add(it.key, it.value) }
                if (body.has("push_settings_attributes")) d.add("push_settings", iotDevice(d["id"].asInt, body)["push_settings"])
                send(ex, 200, d)
            }
            path.startsWith("api/alfred/v1/personal/faces") -> faces(ex, m, seg, req, iot)
            m == "POST" && path == "api/alfred/v1/personal/geo_units_users/add_key" -> {
                val b = req.json ?: JsonObject()
                val known = iotShared.getAsJsonArray("geo_buildings").any {
                    it.asJsonObject["uid"].asString == b["building_uid"]?.asString && it.asJsonObject["key_number"].asString == b["key_number"]?.asString
                }
                if (known) send(ex, 200, "") else send(ex, 404, "{\"error\":\"not_found\"}")
            }
            m == "GET" && path == "api/internal/v1/buildings" -> sendPaged(ex, byKey(iotShared.getAsJsonArray("geo_buildings"), q["key_number"]))
            m == "POST" && path == "api/alfred/v1/personal/tmp_user_alfred_intercoms" -> {
                data.add("migrated_intercoms", req.json?.get("intercoms") ?: JsonArray())
                send(ex, 200, "")
            }
            else -> send(ex, 404, "{\"error\":\"not_found\"}")
        }
    }

    private fun signIn(ex: HttpExchange, f: Map<String, String>) {
        val acc = accountByPhone(f["account[phone]"] ?: "")
        if (acc == null || acc["password"]?.asString != f["account[password]"])
            return send(ex, 422, "{\"errors\":[\"wrong_customer_account_credentials\"]}")
        sendTokens(ex, acc["id"].asInt, loginInfo(acc["id"].asInt))
    }

    private fun refresh(ex: HttpExchange, f: Map<String, String>) {
        val accountId = refreshTokens.remove(f["customer_device[refresh_token]"])
            ?: return send(ex, 401, "{\"error\":\"wrong_refresh_token\"}")
        sendTokens(ex, accountId, null)
    }

    private fun sendTokens(ex: HttpExchange, accountId: Int, body: JsonElement?) {
        val (access, refresh) = issueTokens(accountId)
        ex.responseHeaders.add("Authorization", access)
        ex.responseHeaders.add("refresh-token", refresh)
        send(ex, 200, body ?: JsonNull.INSTANCE)
    }

    private fun loginInfo(accountId: Int): JsonObject {
        val acc = account(accountId).deepCopy().apply { listOf("password", "da", "iot").forEach { remove(it) } }
        return JsonObject().apply {
            add("account", acc)
            add("customer_devices", JsonArray().apply { daDevices().filter { it["account_id"].asInt == accountId }.forEach { add(it) } })
        }
    }

    /**
     * The sign-up and password-recovery pages: a form of phone and password. A sign-up creates the account (or gives
     * one the data file holds without a password its password); a recovery sets the password of a known phone. Then
     * the account's tokens go into cookies and the page goes on to web_view/close, where the app takes them.
     */
    private fun webPage(ex: HttpExchange, req: Received, page: String) {
        val signUp = page == "sign_up"
        if (!signUp && page != "pass_recovery") return send(ex, 404, "<html><body>Not found</body></html>", "text/html")
        var error = ""
        if (req.method == "POST") {
            val phone = "+" + (req.form["phone"] ?: "").filter { it.isDigit() }
            val password = req.form["password"] ?: ""
            val acc = accountByPhone(phone)
            error = when {
                phone.length < 11 -> "Enter your phone number"
                password.length < 6 -> "The password needs at least 6 characters"
                signUp && acc?.has("password") == true -> "This phone already has an account"
                !signUp && acc == null -> "No account has this phone"
                else -> ""
            }
            if (error.isEmpty()) {
                val account = acc ?: newAccount(phone)
                account.addProperty("password", password)
                val (access, refresh) = issueTokens(account["id"].asInt)
                ex.responseHeaders.add("Set-Cookie", "_alfred_token=$access; Path=/")
                ex.responseHeaders.add("Set-Cookie", "_alfred_refresh_token=$refresh; Path=/")
                ex.responseHeaders.add("Location", "/web_view/close")
                return send(ex, 303, "")
            }
        }
        val title = if (signUp) "Sign up" else "Password recovery"
        send(ex, if (error.isEmpty()) 200 else 422, "<html><body><h1>$title</h1><p>$error</p>" +
            "<form method=\"post\" action=\"/web_view/alfred/$page\"><input name=\"phone\" type=\"tel\">" +
            "<input name=\"password\" type=\"password\"><button type=\"submit\">$title</button></form></body></html>", "text/html")
    }

    /** A new account with no data of its own yet. */
    private fun newAccount(phone: String): JsonObject = JsonParser.parseString("""{"id": ${ids.incrementAndGet()}, "phone": "$phone",
        "da": {"properties": {"apartments": [], "parking_places": [], "storerooms": [], "bkfns": []}, "intercoms": {}, "call_sessions": [], "last_open": null},
        "iot": {"intercoms": [], "call_sessions": [], "current_call": null, "cameras": [], "meters": [], "faces": []}}""")
        .asJsonObject.also { data.getAsJsonArray("accounts").add(it) }

    private fun faces(ex: HttpExchange, m: String, seg: List<String>, req: Received, iot: JsonObject) {
        val faces = iot.getAsJsonArray("faces")
        val face = seg.getOrNull(5)?.toIntOrNull()?.let { id -> faces.firstOrNull { it.asJsonObject["id"].asInt == id }?.asJsonObject }
        when {
            m == "GET" && seg.size == 5 -> send(ex, 200, withFullPictureUrls(faces))
            m == "POST" && seg.size == 5 -> {
                val f = JsonObject().apply {
                    val id = ids.incrementAndGet()
                    addProperty("id", id); addProperty("title", multipartField(req, "face[title]"))
                    addProperty("rbfaceid_sync_status", "Synced"); addProperty("photo", "/snap/$id.jpg")
                }
                faces.add(f); send(ex, 200, withFullPictureUrls(f))
            }
            face == null -> send(ex, 404, "{\"error\":\"not_found\"}")
            m == "PATCH" -> { multipartField(req, "face[title]")?.let { face.addProperty("title", it) }; send(ex, 200, withFullPictureUrls(face)) }
            m == "DELETE" -> { faces.remove(face); send(ex, 200, withFullPictureUrls(face)) }
            else -> send(ex, 404, "{\"error\":\"not_found\"}")
        }
    }

    private fun addDaProperty(ex: HttpExchange, q: Map<String, String>, daShared: JsonObject, da: JsonObject) {
        val building = daShared.getAsJsonArray("geo_buildings").map { it.asJsonObject }.firstOrNull { it["building_id"].asString == q["property[building_id]"] }
            ?: return send(ex, 404, "{\"error\":\"not_found\"}")
        if (building["key_number"].asString != q["property[key_number]"]) return send(ex, 422, "{\"error\":\"key_property_relation_missing\"}")
        val p = JsonObject().apply {
            addProperty("id", ids.incrementAndGet()); addProperty("number", q["property[number]"])
            addProperty("building_id", building["building_id"].asInt)
        }
        da.getAsJsonObject("properties").getAsJsonArray("apartments").add(p)
        send(ex, 200, p)
    }

    private fun iotDevice(id: Int, body: JsonObject): JsonObject = JsonObject().apply {
        addProperty("id", id)
        listOf("kind", "name", "os", "uid").forEach { add(it, body[it] ?: JsonNull.INSTANCE) }
        addProperty("created_at", "2024-01-01T00:00:00.000Z"); addProperty("updated_at", "2024-01-01T00:00:00.000Z")
        add("push_settings", JsonArray().apply {
            body.getAsJsonArray("push_settings_attributes")?.forEach { a ->
                add(a.asJsonObject.deepCopy().apply {
                    addProperty("id", ids.incrementAndGet())
                    addProperty("created_at", "2024-01-01T00:00:00.000Z"); addProperty("updated_at", "2024-01-01T00:00:00.000Z")
                })
            }
        })
        add("sip_account", data.getAsJsonObject("iot")["sip_account"])
    }

    private fun accountByPhone(phone: String) =
        data.getAsJsonArray("accounts").map { it.asJsonObject }.firstOrNull { it["phone"].asString == phone }

    private fun devices(key: String): JsonArray {
        if (!data.has(key)) data.add(key, JsonArray())
        return data.getAsJsonArray(key)
    }

    private fun daDevices(): List<JsonObject> = devices("da_devices").map { it.asJsonObject }

    private fun iotDevices(): List<JsonObject> = devices("iot_devices").map { it.asJsonObject }

    private fun daIntercom(da: JsonObject, id: Int): JsonObject? =
        da.getAsJsonObject("intercoms").entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    private fun relay(iot: JsonObject, id: Int): JsonObject? =
        iot.getAsJsonArray("intercoms").flatMap { it.asJsonObject.getAsJsonArray("relays") }.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    private fun buildingIds(da: JsonObject) = da.getAsJsonArray("geo_buildings").map { it.asJsonObject["building_id"].asString }

    private fun byKey(list: JsonArray, key: String?) = JsonArray().apply { list.filter { it.asJsonObject["key_number"].asString == key }.forEach { add(it) } }

    private fun jwtExp(jwt: String): Long = runCatching {
        JsonParser.parseString(String(Base64.getUrlDecoder().decode(jwt.split('.')[1]))).asJsonObject["exp"].asLong
    }.getOrDefault(0)

    private fun multipartField(req: Received, name: String): String? =
        Regex("name=\"${Regex.escape(name)}\"[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").find(req.body)?.groupValues?.get(1)

    /**
     * A copy of [el] whose picture links (intercom previews, camera snapshots, face photos) are full URLs on this
     * server, as the app downloads those links as given; history snapshots stay relative, the app adds the host.
     */
    private fun withFullPictureUrls(el: JsonElement): JsonElement = el.deepCopy().also { fullUrls(it) }

    private fun fullUrls(el: JsonElement) {
        if (el.isJsonArray) el.asJsonArray.forEach { fullUrls(it) }
        if (el.isJsonObject) el.asJsonObject.entrySet().forEach { e ->
            val v = e.value
            if (e.key in PICTURES && v.isJsonPrimitive && v.asString.startsWith("/")) e.setValue(JsonPrimitive(url + v.asString)) else fullUrls(v)
        }
    }

    private fun sendPaged(ex: HttpExchange, list: JsonElement) {
        ex.responseHeaders.add("x-pagination", "{\"next\":null}")
        send(ex, 200, list)
    }

    private fun sendImage(ex: HttpExchange, path: String) {
        // a plain picture whose colour follows its name, so that different snapshots look different
        val img = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(path.hashCode() or 0x404040)
        g.fillRect(0, 0, 64, 48)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "jpg", out)
        send(ex, 200, out.toByteArray(), "image/jpeg")
    }

    private fun send(ex: HttpExchange, code: Int, body: JsonElement) = send(ex, code, gson.toJson(body))

    private fun send(ex: HttpExchange, code: Int, body: String, type: String = "application/json") =
        send(ex, code, body.toByteArray(), type)

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }

    companion object {
        private val PICTURES = setOf("photo_url", "photo", "live_snapshot_url")

        fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}
