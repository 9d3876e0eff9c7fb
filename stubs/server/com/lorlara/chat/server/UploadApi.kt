/* Part of the backend stand-in (test code): uploads. The app asks the backend for a Qiniu upload token
 * (UPLOAD_QI_NIU_TOKEN), then the Qiniu SDK (served, real) asks https://uc.qbox.me/v2/query for the bucket's upload
 * hosts and posts the file there as multipart form data; the short-video uploader posts to its fixed upload host.
 * Those hosts are answered here too: a second small HTTPS server on QINIU_ADDRESS:443 (BACKEND_ADDRESS holds 443 for
 * the API host), their names put in the test hosts file.
 * It checks the token it signed, keeps the files in memory and answers the key, as the SDK and the app read it.
 * A test that uploads starts the backend with UploadApi.start() (TestBackend.start() plus trust in this host's
 * certificate: TestBackend's trust store is made after the paths are installed). */
package com.lorlara.chat.server

import com.google.gson.Gson
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/** The Qiniu host the SDK asks first (AutoZone); its answer names the same host for the uploads. */
const val QINIU_HOST = "uc.qbox.me"

/** Where the Qiniu host listens: BACKEND_ADDRESS with its third byte + 1 (127.0.0.13 -> 127.0.1.13). */
val QINIU_ADDRESS: String = BACKEND_ADDRESS.split('.').let { if (it.size == 4) "${it[0]}.${it[1]}.${it[2].toInt() + 1}.${it[3]}" else "127.0.1.1" }

/** The bucket of the tokens and the domain the app builds photo URLs on (http://media.teamchat.example/<key>). */
private const val BUCKET = "teamchat"
private const val MEDIA_DOMAIN = "media.teamchat.example"

class UploadApi(s: BackendServer) {
    private val accessKey = "stand-in-ak"
    private val secret = ByteArray(20).also { java.security.SecureRandom().nextBytes(it) }

    /** The files uploaded, by key. */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** The bucket's largest file in bytes, null for none: the upload host refuses a larger one with 413, as Qiniu
     * refuses a file over its upload limit. A test sets it. */
    @Volatile var sizeLimit: Long? = null

    /** The URL the app makes of a key. */
    fun url(key: String) = "http://$MEDIA_DOMAIN/$key"

    init {
        // UPLOAD_QI_NIU_TOKEN / UPLOAD_QINIU_TOKEN: an upload token for the bucket, valid an hour
        s.route("/app/user/qiniu/token") { c ->
            s.accounts.user(c.token)
            val deadline = System.currentTimeMillis() / 1000 + 3600
            mapOf("domain" to "http://$MEDIA_DOMAIN/", "token" to sign("""{"scope":"$BUCKET","deadline":$deadline}"""), "expire" to deadline)
        }
        QiniuHost(this).start()
    }

    private fun b64(b: ByteArray) = Base64.getUrlEncoder().encodeToString(b)

    private fun hmac(data: String) = b64(Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret, "HmacSHA1")) }.doFinal(data.toByteArray()))

    /** Qiniu's token form: accessKey:sign:policy, the policy URL-safe base64 JSON. */
    private fun sign(policy: String): String {
        val p = b64(policy.toByteArray())
        return "$accessKey:${hmac(p)}:$p"
    }

    /** The token's policy if this server signed it and it has not expired, else null. */
    fun checkToken(token: String?): Map<*, *>? {
        val parts = token?.split(':') ?: return null
        if (parts.size != 3 || parts[0] != accessKey || parts[1] != hmac(parts[2])) return null
        val policy = Gson().fromJson(String(Base64.getUrlDecoder().decode(parts[2])), Map::class.java)
        return policy.takeIf { (it["deadline"] as Double).toLong() >= System.currentTimeMillis() / 1000 }
    }

    companion object {
        private const val STOP_KEY = "com.lorlara.chat.server.qiniu.stop"

        /** TestBackend.start(), then this host's certificate added to the trust store (once per store). */
        @JvmStatic
        fun start(): BackendServer {
            val s = TestBackend.start()
            val host = s.api<UploadApi>().host
            val path = System.getProperty("javax.net.ssl.trustStore") ?: error("TestBackend sets no trust store")
            val store = KeyStore.getInstance("PKCS12").apply { File(path).inputStream().use { load(it, "changeit".toCharArray()) } }
            if (store.getCertificate(QINIU_HOST) == host.cert.certificate) return s
            store.setCertificateEntry(QINIU_HOST, host.cert.certificate)
            val file = Files.createTempFile("backend-trust", ".p12").toFile().apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "changeit".toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
            SSLContext.setDefault(BackendServer.tlsContext().apply { init(null, tmf.trustManagers, null) })
            return s
        }
    }

    internal lateinit var host: QiniuHost

    /** The upload host: /v2/query (the zone) and POST / (a form upload). Answers are plain JSON, as Qiniu's. */
    inner class QiniuHost(private val api: UploadApi) {
        val cert = SelfSignedCert(QINIU_HOST, PLShortVideoUploader.UPLOAD_HOST)
        private val pool = Executors.newFixedThreadPool(2) { r -> Thread(r, "qiniu").apply { isDaemon = true } }
        private lateinit var http: HttpsServer

        fun start() {
            host = this
            // a host of an earlier class loader of this JVM holds the port: stop it
            (System.getProperties()[STOP_KEY] as? Runnable)?.run()
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(cert.keyStore, cert.password) }
            http = HttpsServer.create(InetSocketAddress(InetAddress.getByName(QINIU_ADDRESS), 443), 0)
            http.httpsConfigurator = HttpsConfigurator(BackendServer.tlsContext().apply { init(kmf.keyManagers, null, null) })
            http.executor = pool
            http.createContext("/") { ex -> runCatching { handle(ex) }.onFailure { BackendServer.log("qiniu 500 $it"); reply(ex, 500, mapOf("error" to it.toString())) } }
            http.start()
            System.getProperties()[STOP_KEY] = Runnable { http.stop(0); pool.shutdown(); System.getProperties().remove(STOP_KEY) }
            val hosts = System.getProperty("jdk.net.hosts.file")
            if (hosts != null) File(hosts).appendText("$QINIU_ADDRESS $QINIU_HOST ${PLShortVideoUploader.UPLOAD_HOST}\n")
            BackendServer.log("Qiniu host https://$QINIU_HOST ($QINIU_ADDRESS)")
        }

        private fun handle(ex: HttpExchange) {
            val path = ex.requestURI.path
            if (ex.requestMethod == "GET" && path == "/v2/query") {
                val q = ex.requestURI.rawQuery.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                if (q["ak"] != accessKey || q["bucket"] != BUCKET) return reply(ex, 631, mapOf("error" to "no such bucket"))
                val up = mapOf("main" to listOf(QINIU_HOST))
                return reply(ex, 200, mapOf("ttl" to 86400, "up" to mapOf("acc" to up, "src" to up, "old_acc" to up, "old_src" to up)))
            }
            if (ex.requestMethod != "POST" || path != "/") return reply(ex, 404, mapOf("error" to "no such path"))
            val parts = multipart(ex.requestHeaders.getFirst("Content-Type") ?: "", ex.requestBody.readBytes())
            val token = parts["token"]?.let { String(it) }
            if (api.checkToken(token) == null) return reply(ex, 401, mapOf("error" to "bad token"))
            val data = parts["file"] ?: return reply(ex, 400, mapOf("error" to "file is empty"))
            if (data.size > (sizeLimit ?: Long.MAX_VALUE)) return reply(ex, 413, mapOf("error" to "file too large"))
            val hash = MessageDigest.getInstance("SHA-1").digest(data).joinToString("") { "%02x".format(it) }
            val key = parts["key"]?.let { String(it) } ?: hash
            val old = files.putIfAbsent(key, data)
            if (old != null && !old.contentEquals(data)) return reply(ex, 614, mapOf("error" to "file exists"))
            BackendServer.log("qiniu upload $key (${data.size} bytes)")
            reply(ex, 200, mapOf("key" to key, "hash" to hash))
        }

        /** The parts of a multipart/form-data body, by field name. */
        private fun multipart(type: String, body: ByteArray): Map<String, ByteArray> {
            val boundary = ("--" + type.substringAfter("boundary=", "").trim('"')).toByteArray()
            val out = HashMap<String, ByteArray>()
            var i = indexOf(body, boundary, 0)
            while (i >= 0) {
                val start = i + boundary.size + 2 // CRLF after the boundary ("--" at the end)
                val next = indexOf(body, boundary, start)
                if (next < 0) break
                val head = indexOf(body, "\r\n\r\n".toByteArray(), start)
                if (head in 0 until next) {
                    val name = Regex("name=\"([^\"]*)\"").find(String(body, start, head - start))?.groupValues?.get(1)
                    if (name != null) out[name] = body.copyOfRange(head + 4, next - 2)
                }
                i = next
            }
            return out
        }

        private fun indexOf(a: ByteArray, b: ByteArray, from: Int): Int {
            outer@ for (i in from..a.size - b.size) {
                for (j in b.indices) if (a[i + j] != b[j]) continue@outer
                return i
            }
            return -1
        }

        private fun reply(ex: HttpExchange, status: Int, answer: Any) {
            val bytes = Gson().toJson(answer).toByteArray()
            ex.responseHeaders.set("Content-Type", "application/json")
            ex.responseHeaders.set("X-Reqid", java.util.UUID.randomUUID().toString())
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }
}
