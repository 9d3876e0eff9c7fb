/* Part of the backend stand-in (test code): the app's socket.io service (SocketClient, https://socket-service.example),
 * a small socket.io server over engine.io v4 long-polling (the protocol of the socket.io-client 2.1.0 the app uses).
 * It serves "auth" (the user id and token of the backend's login) and hands the other events a client emits to the
 * areas that registered them ([on]); an area sends an event to a user's clients with [emit].
 * The host: the API's address is taken (port 443 of the https URL), so the service listens on a second loopback
 * address, [SOCKET_ADDRESS], named in the hosts file of the JVM. */
package com.lorlara.chat.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory

const val SOCKET_HOST = "socket-service.example"
/** Where it listens: BACKEND_ADDRESS with its third byte + 2 (127.0.0.17 -> 127.0.2.17; + 1 is the Qiniu host's). */
val SOCKET_ADDRESS: String = BACKEND_ADDRESS.split('.').let { "${it[0]}.${it[1]}.${it[2].toInt() + 2}.${it[3]}" }

/** One client connection (an engine.io session); [userId] once its "auth" passed. */
class SocketSession(val sid: String) {
    var userId: String? = null
    val out = LinkedBlockingQueue<String>()
}

class SocketApi(private val s: BackendServer) {
    val certificate: X509Certificate
    val sessions = java.util.concurrent.ConcurrentHashMap<String, SocketSession>()
    private val gson = Gson()
    private val http: HttpsServer

    /** Sends [event] (with [data], if any) to every authenticated client of the user. */
    fun emit(userId: String, event: String, data: Any? = null) {
        val packet = "42" + gson.toJson(if (data == null) listOf(event) else listOf(event, data))
        sessions.values.filter { it.userId == userId }.forEach { it.out.add(packet) }
    }

    init {
        // a server of an other class loader of this JVM holds the address: stop it
        (System.getProperties()[STOP_KEY] as? Runnable)?.run()
        val cert = SelfSignedCert(SOCKET_HOST)
        certificate = cert.certificate
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(cert.keyStore, cert.password) }
        http = HttpsServer.create(InetSocketAddress(InetAddress.getByName(SOCKET_ADDRESS), 443), 0)
        http.httpsConfigurator = HttpsConfigurator(BackendServer.tlsContext().apply { init(kmf.keyManagers, null, null) })
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "socket.io").apply { isDaemon = true } }
        http.createContext("/socket.io/") { ex -> runCatching { handle(ex) }.onFailure { BackendServer.log("socket.io: $it"); ex.close() } }
        http.start()
        System.getProperties()[STOP_KEY] = Runnable { http.stop(0) }
        System.getProperty("jdk.net.hosts.file")?.let { File(it).appendText("$SOCKET_ADDRESS $SOCKET_HOST\n") }
        on("auth") { session, data ->
            val d = data?.asJsonObject
            val user = runCatching { s.accounts.user(d?.get("token")?.asString) }.getOrNull()
            if (user != null && user.userId == d?.get("userId")?.asString) {
                session.userId = user.userId
                emit(user.userId, "authSuccess")
            }
        }
    }

    private fun handle(ex: HttpExchange) {
        val query = (ex.requestURI.rawQuery ?: "").split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val sid = query["sid"]
        val reply: String = when {
            sid == null -> {
                val session = SocketSession(UUID.randomUUID().toString())
                sessions[session.sid] = session
                "0" + gson.toJson(mapOf("sid" to session.sid, "upgrades" to emptyList<String>(), "pingInterval" to 25000, "pingTimeout" to 20000, "maxPayload" to 1_000_000))
            }
            ex.requestMethod == "POST" -> {
                val session = sessions[sid]
                ex.requestBody.readBytes().toString(Charsets.UTF_8).split('\u001e').forEach { if (session != null) packet(session, it) }
                "ok"
            }
            else -> {
                // long poll: the packets waiting, or a ping after 10 s
                val session = sessions[sid]
                val first = session?.out?.poll(10, TimeUnit.SECONDS)
                if (session == null) "1"
                else if (first == null) "2"
                else (listOf(first) + generateSequence { session.out.poll() }).joinToString("\u001e")
            }
        }
        val bytes = reply.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "text/plain; charset=UTF-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** One engine.io packet from a client: 1 close, 3 pong, 4 a socket.io packet (0 connect, 1 disconnect, 2 event). */
    private fun packet(session: SocketSession, p: String) {
        when {
            p == "1" || p == "41" -> sessions.remove(session.sid)?.out?.add("6")
            p.startsWith("40") -> session.out.add("40" + gson.toJson(mapOf("sid" to session.sid)))
            p.startsWith("42") -> {
                val args = JsonParser.parseString(p.substring(2)) as JsonArray
                val event = args[0].asString
                val data = args.takeIf { it.size() > 1 }?.get(1)?.let { if (it.isJsonPrimitive) runCatching { JsonParser.parseString(it.asString) }.getOrNull() else it }
                BackendServer.log("socket.io ${session.userId ?: session.sid}: $event $data")
                val handler = handlers[event] ?: return
                synchronized(s.accounts) { handler(session, data) }
            }
        }
    }

    companion object {
        private const val STOP_KEY = "com.lorlara.chat.server.socket.stop"
        private val handlers = HashMap<String, (SocketSession, JsonElement?) -> Unit>()

        /** Handles an event a client emits, with its one argument (the app sends a JSON text: parsed here). An area
         * registers its events when it is made (the server made before them all is reached with s.api<SocketApi>()). */
        fun on(event: String, handler: (SocketSession, JsonElement?) -> Unit) {
            handlers[event] = handler
        }
    }
}
