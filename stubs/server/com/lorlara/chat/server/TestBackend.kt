/* Part of the backend stand-in (test code): starts the server once and points the API host at it, with JVM settings
 * only (the app's URLs are untouched):
 *  - the host: BaseInterceptor sends every request to https://api.sample.example, port 443 (the https default, which
 *    HttpUrl gives it), so the server binds 127.0.0.1:443, and the hosts file named by the JVM's -Djdk.net.hosts.file
 *    (read once when the JVM starts, so set in surefire's argLine) maps the host to 127.0.0.1;
 *  - the certificate: OkHttp builds its trust manager from the JVM's default trust store (the javax.net.ssl.trustStore
 *    properties, also under Robolectric's Conscrypt, which copies the JDK's trusted certs), so the store is set to the
 *    stand-in servers' certificates only (no test reaches a host that a CA signs).
 * Call start() before the app builds its OkHttpClient (OkGoManager.init, when the Application is made): in a
 * @BeforeClass, which Robolectric runs before it creates the Application of each test. */
package com.lorlara.chat.server

import java.io.File
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object TestBackend {
    private const val STOP_KEY = "com.lorlara.chat.server.stop"
    private var server: BackendServer? = null

    /** Starts the server (once; later calls give the same one) and applies the host and trust settings. */
    @JvmStatic
    @Synchronized
    fun start(): BackendServer {
        server?.let { return it }
        // A server started by an other class loader of this JVM (another Robolectric sandbox) holds the port: stop it.
        (System.getProperties()[STOP_KEY] as? Runnable)?.run()
        hosts()
        val s = BackendServer.start()
        trust(s)
        System.getProperties()[STOP_KEY] = Runnable { stop() }
        server = s
        return s
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop()
        server = null
        System.getProperties().remove(STOP_KEY)
    }

    private fun hosts() {
        val path = System.getProperty("jdk.net.hosts.file")
            ?: error("the JVM needs -Djdk.net.hosts.file=<file> at start (surefire argLine) to reach $API_HOST")
        val self = runCatching { File("/etc/hostname").readText().trim() }.getOrDefault("")
        File(path).apply { parentFile?.mkdirs() }.writeText("$BACKEND_ADDRESS $API_HOST\n127.0.0.1 localhost $self\n")
    }

    private fun trust(s: BackendServer) {
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        store.setCertificateEntry(API_HOST, s.certificate)
        val file = Files.createTempFile("backend-trust", ".p12").toFile().apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // and for HttpsURLConnection users (the JVM's default context may have been made before)
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        SSLContext.setDefault(BackendServer.tlsContext().apply { init(null, tmf.trustManagers, null) })
    }
}
