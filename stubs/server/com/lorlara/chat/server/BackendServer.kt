/* Stand-in for the app's backend (test code, not part of the app): a small HTTPS server answering the API paths
 * the app calls, with its state in memory. Each area registers its paths in its own class (see Apis.kt). */
package com.lorlara.chat.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.Provider
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** The host BaseInterceptor sends every API request to. */
const val API_HOST = "api.sample.example"

/** The loopback address the server listens on: 127.0.0.1, or another one (-Dbackend.address) for a second run beside. */
val BACKEND_ADDRESS: String = System.getProperty("backend.address", "127.0.0.1")

/** A failed request: answered in the envelope with this code (e.g. [TOKEN_ERROR]) and message. */
class Fail(val code: Int, message: String) : Exception(message)

/** The app's OkGoErrorDes.TOKEN: the app logs out and opens the login screen. */
const val TOKEN_ERROR = 2000000

/** A bad parameter (the app shows the message where it has no text of its own). */
const val BAD_REQUEST = 400

/** One request: its path, headers (Authorization carries the token) and its params from query, form or JSON body. */
class Call(val method: String, val path: String, val token: String?, val params: Map<String, JsonElement>) {
    fun has(name: String) = params.containsKey(name)

    /** The param as text; null when missing or JSON null. */
    fun str(name: String): String? = params[name]?.let { if (it.isJsonNull) null else if (it.isJsonPrimitive) it.asString else it.toString() }
}

class BackendServer private constructor(port: Int) {
    val accounts = Accounts()
    val certificate: X509Certificate
    private val routes = HashMap<String, (Call) -> Any?>()

    /** The area handlers (Apis.kt), e.g. `api<AccountApi>().complaints`. */
    val apis: List<Any>
    private val http: HttpsServer
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend").apply { isDaemon = true } }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    init {
        val cert = SelfSignedCert(API_HOST)
        certificate = cert.certificate
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(cert.keyStore, cert.password) }
        val ssl = tlsContext().apply { init(kmf.keyManagers, null, null) }
        http = try {
            HttpsServer.create(InetSocketAddress(InetAddress.getByName(BACKEND_ADDRESS), port), 0)
        } catch (e: BindException) {
            throw IllegalStateException("$BACKEND_ADDRESS:$port is taken (another JVM running the backend stand-in?)", e)
        }
        http.httpsConfigurator = HttpsConfigurator(ssl)
        http.executor = pool
        http.createContext("/") { ex -> handle(ex) }
        apis = installApis(this)
        http.start()
        log("listening on https://$API_HOST:${http.address.port} ($BACKEND_ADDRESS)")
    }

    /** Registers the handler of one path; it returns the envelope's data or throws [Fail]. */
    fun route(path: String, handler: (Call) -> Any?) {
        check(routes.put(path, handler) == null) { "path registered twice: $path" }
    }

    inline fun <reified T> api(): T = apis.filterIsInstance<T>().single()

    /** The last SMS code sent to this phone number (still unused), or null. */
    fun lastCode(phone: String): String? = accounts.lastCode(phone)

    fun stop() {
        http.stop(0)
        pool.shutdown()
        log("stopped")
    }

    private fun handle(ex: HttpExchange) {
        try {
            val call = parse(ex)
            val handler = routes[call.path]
            if (handler == null) {
                log("404 no handler for ${call.method} ${call.path} ${call.params}")
                reply(ex, 404, mapOf("code" to 404, "message" to "no handler for ${call.method} ${call.path}", "data" to null))
                return
            }
            val answer = try {
                // one request at a time: the handlers share the state
                mapOf("code" to 200, "message" to "success", "data" to synchronized(accounts) { handler(call) })
            } catch (f: Fail) {
                mapOf("code" to f.code, "message" to f.message, "data" to null)
            }
            log("${call.method} ${call.path} ${call.params.toString().take(300)} -> ${answer["code"]} ${if (answer["code"] != 200) answer["message"] else ""}")
            reply(ex, 200, answer)
        } catch (e: Exception) {
            log("500 ${ex.requestMethod} ${ex.requestURI}: $e")
            reply(ex, 500, mapOf("code" to 500, "message" to e.toString(), "data" to null))
        }
    }

    private fun parse(ex: HttpExchange): Call {
        val params = LinkedHashMap<String, JsonElement>()
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            params[k] = JsonPrimitive(if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8"))
        }
        form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("application/json")) {
            // OkGoClient.post sends GsonUtils.toJson(params): an object, or "null" for null params
            val json = if (body.isBlank()) null else JsonParser.parseString(body)
            if (json is JsonObject) json.entrySet().forEach { params[it.key] = it.value }
        } else form(body)
        return Call(ex.requestMethod, ex.requestURI.path, ex.requestHeaders.getFirst("Authorization"), params)
    }

    private fun reply(ex: HttpExchange, status: Int, answer: Any) {
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json;charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun log(s: String) = println("[backend] $s")

        /** Conscrypt's TLS where it is on the class path (Robolectric's): once Robolectric has put Conscrypt first,
         * the JDK's own TLS fails (its EC curve table is read through Conscrypt). */
        fun tlsContext(): SSLContext = runCatching {
            SSLContext.getInstance("TLS", Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance() as Provider)
        }.getOrElse { SSLContext.getInstance("TLS") }

        /** Starts a server on BACKEND_ADDRESS:port (443: the port of BaseInterceptor's https URL). */
        fun start(port: Int = 443) = BackendServer(port)
    }
}
