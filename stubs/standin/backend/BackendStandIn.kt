// Stand-in for the app's backend, which can't be had here: one small HTTP and HTTPS server on a loopback
// address that answers the endpoints the app calls with the app's envelope ({code, message, result |
// results, totalCount}) from an in-memory store. What the app sends is kept; what it reads comes from
// that store or from records put in through the stand-in's own calls under /__standin/.
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Provider
import java.security.Security
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** A request as it reached the stand-in. */
class Received(
    val method: String,
    val path: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val json: JsonElement?,
    val files: Map<String, ByteArray>
) {
    fun param(name: String): String? = params[name] ?: (json as? JsonObject)?.get(name)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
}

/** A field of a record as text, or null when it is missing or not a plain value. */
internal fun str(o: JsonObject?, name: String) = o?.get(name)?.takeIf { it.isJsonPrimitive }?.asString

/** The time as the app's records write it. */
internal fun now(): String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(java.util.Date())

/** The token record of the request's Authorization header, or null when it is unknown. */
internal fun BackendStandIn.tokenOf(r: Received) = records("tokens").firstOrNull { str(it, "access_token") == r.headers["authorization"] }

/** The username of the request's token, or null. */
internal fun BackendStandIn.username(r: Received) = str(tokenOf(r), "username")

class Answer(val status: Int, val body: ByteArray, val contentType: String = "application/json; charset=utf-8")

object BackendStandIn {
    private const val RUNNING = "standin.backend.running"
    private val gson = Gson()

    /** collection name -> records; "users", "nodes", and whatever the endpoints keep. */
    val store = HashMap<String, MutableList<JsonObject>>()
    val received = ArrayList<Received>()
    private val files = HashMap<String, ByteArray>()

    /** path -> handler; each *Endpoints.kt file adds its own to it. */
    val routes = HashMap<String, (Received) -> Answer>()

    init {
        loginEndpoints()
        ossEndpoints()
        accountEndpoints()
        newsEndpoints()
        dailyEndpoints()
        learningEndpoints()
        reportEndpoints()
        classEndpoints()
        incidentEndpoints()
        emergencyEndpoints()
        letterEndpoints()
        leaveEndpoints()
        specialStudentEndpoints()
    }

    fun records(collection: String): MutableList<JsonObject> = synchronized(store) { store.getOrPut(collection) { ArrayList() } }

    /** Starts the servers once per JVM (Robolectric loads this class once per sandbox). */
    fun ensureStarted() {
        synchronized(System.getProperties()) {
            if (System.getProperties()[RUNNING] != null) return
            val ip = InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.2"))
            val pool = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
            val http = HttpServer.create(InetSocketAddress(ip, 80), 0)
            http.createContext("/") { handle(it) }
            http.executor = pool
            http.start()
            val servers = arrayListOf<Any>(http)
            System.getProperty("standin.keystore")?.let { keystore ->
                val https = HttpsServer.create(InetSocketAddress(ip, 443), 0)
                https.httpsConfigurator = HttpsConfigurator(sslContext(keystore))
                https.createContext("/") { handle(it) }
                https.executor = pool
                https.start()
                servers.add(https)
            }
            System.getProperties()[RUNNING] = servers
        }
    }

    private fun sslContext(keystore: String): SSLContext {
        val pass = System.getProperty("standin.storepass", "changeit").toCharArray()
        val ks = KeyStore.getInstance("PKCS12")
        FileInputStream(keystore).use { ks.load(it, pass) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        kmf.init(ks, pass)
        val ctx = SSLContext.getInstance("TLS", tlsProvider())
        ctx.init(kmf.keyManagers, null, null)
        return ctx
    }

    /** Not SunJSSE while Robolectric's Conscrypt may be the first provider: SunJSSE then fails in its static init. */
    private fun tlsProvider(): Provider = try {
        val c = Class.forName("org.conscrypt.Conscrypt")
        if (c.getMethod("isAvailable").invoke(null) as Boolean) c.getMethod("newProvider").invoke(null) as Provider
        else Security.getProvider("SunJSSE")
    } catch (e: ReflectiveOperationException) {
        Security.getProvider("SunJSSE")
    } catch (e: LinkageError) {
        Security.getProvider("SunJSSE")
    }

    private fun handle(ex: HttpExchange) {
        val answer = try {
            val request = read(ex)
            if (!request.path.startsWith("/__standin/") && !request.path.startsWith("/standin/files/")) {
                synchronized(received) { received.add(request) }
            }
            answer(request)
        } catch (e: Exception) {
            envelope(500, "stand-in: ${e.javaClass.simpleName}: ${e.message}")
        }
        ex.responseHeaders.set("Content-Type", answer.contentType)
        ex.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        ex.responseBody.use { it.write(answer.body) }
    }

    private fun answer(r: Received): Answer {
        routes[r.path]?.let { return it(r) }
        return when {
            r.path == "/__standin/seed" -> seed(r)
            r.path == "/__standin/received" -> json(JsonArray().apply {
                synchronized(received) { received.filter { r.param("path") == null || it.path == r.param("path") } }
                    .forEach { add(describe(it)) }
            })
            r.path == "/__standin/reset" -> {
                synchronized(store) { store.clear() }; synchronized(received) { received.clear() }; envelope(200, "ok")
            }
            r.path.startsWith("/standin/files/") -> synchronized(files) { files[r.path] }
                ?.let { Answer(200, it, "application/octet-stream") } ?: envelope(404, "文件不存在")
            r.files.isNotEmpty() && (r.path.endsWith("upload.json") || r.path.endsWith("/upload")) -> upload(r)
            else -> Answer(404, gson.toJson(JsonObject().apply {
                addProperty("code", 404); addProperty("message", "stand-in has no endpoint ${r.method} ${r.path}")
            }).toByteArray())
        }
    }

    /** POST /__standin/seed {"collection": name, "records": [...]}: records that the app will read. */
    private fun seed(r: Received): Answer {
        val body = r.json as JsonObject
        val list = records(body["collection"].asString)
        synchronized(store) { body["records"].asJsonArray.forEach { list.add(it.asJsonObject) } }
        return envelope(200, "ok")
    }

    /** Keeps an uploaded file and answers the address it is served at. */
    private fun upload(r: Received): Answer {
        val (name, bytes) = r.files.entries.first()
        val path = "/standin/files/${UUID.randomUUID()}-$name"
        synchronized(files) { files[path] = bytes }
        // Callers read the top-level uri (the file service answer); result.uri stays too
        val uri = "http://files.example$path"
        return json(JsonObject().apply {
            addProperty("code", 200); addProperty("message", "上传成功"); addProperty("uri", uri)
            add("result", JsonObject().apply { addProperty("uri", uri) })
        })
    }

    private fun describe(r: Received) = JsonObject().apply {
        addProperty("method", r.method); addProperty("path", r.path)
        add("headers", gson.toJsonTree(r.headers)); add("params", gson.toJsonTree(r.params))
        add("json", r.json ?: JsonNull.INSTANCE); add("files", gson.toJsonTree(r.files.keys))
    }

    fun envelope(code: Int, message: String, result: JsonElement? = null) = json(JsonObject().apply {
        addProperty("code", code); addProperty("message", message)
        if (result != null) add("result", result)
    })

    /** The list envelope, paged by pageNum/pageSize when the request gives them. */
    fun listEnvelope(all: List<JsonElement>, r: Received? = null): Answer {
        val pager = (r?.json as? JsonObject)?.getAsJsonObject("pager")
        val size = (pager?.get("pageSize") ?: r?.param("pageSize")?.let { com.google.gson.JsonPrimitive(it) })?.asInt ?: all.size
        val num = (pager?.get("pageNum") ?: r?.param("pageNum")?.let { com.google.gson.JsonPrimitive(it) })?.asInt ?: 1
        val page = all.drop((num - 1).coerceAtLeast(0) * size).take(size)
        return json(JsonObject().apply {
            addProperty("code", 200); addProperty("message", "成功")
            add("results", JsonArray().apply { page.forEach { add(it) } })
            addProperty("totalCount", all.size)
        })
    }

    fun json(element: JsonElement) = Answer(200, gson.toJson(element).toByteArray())

    private fun read(ex: HttpExchange): Received {
        val uri = ex.requestURI
        val params = LinkedHashMap<String, String>()
        parseForm(uri.rawQuery, params)
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val body = ex.requestBody.readBytes()
        val type = headers["content-type"] ?: ""
        var json: JsonElement? = null
        val files = LinkedHashMap<String, ByteArray>()
        when {
            type.startsWith("application/json") && body.isNotEmpty() -> json = JsonParser.parseString(String(body, Charsets.UTF_8))
            type.startsWith("application/x-www-form-urlencoded") -> parseForm(String(body, Charsets.UTF_8), params)
            type.startsWith("multipart/form-data") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'), params, files)
        }
        return Received(ex.requestMethod, uri.path, headers, params, json, files)
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            into[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName != null) files[fileName.ifEmpty { name }] = content.toByteArray(Charsets.ISO_8859_1)
            else params[name] = String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        }
    }
}
