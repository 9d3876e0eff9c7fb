/* Test steps (not a test) for the socket.io jobs: the app's socket.io client is pointed at the backend's socket.io
 * service (SocketApi) with a setting only, as TestBackend does for the API host: its HTTP client trusts the service's
 * certificate. Call start() in @BeforeClass after TestBackend.start(); the login (AccountSteps) ends an earlier
 * connection and MainActivity connects afresh. */
package com.lorlara.chat.socket

import com.google.gson.Gson
import com.lorlara.chat.server.Account
import com.lorlara.chat.server.BackendServer
import com.lorlara.chat.server.SOCKET_HOST
import com.lorlara.chat.server.SocketApi
import com.lorlara.chat.server.TestBackend
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.OkHttpClient
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SocketSteps {
    fun start() {
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry(SOCKET_HOST, TestBackend.start().api<SocketApi>().certificate) }
        val tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers[0] as X509TrustManager
        val ssl = BackendServer.tlsContext().apply { init(null, arrayOf(tm), null) }
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(OkHttpClient.Builder().sslSocketFactory(ssl.socketFactory, tm).build())
    }

    /** Call in @AfterClass: the app's client ends its connection and trusts the service no more, so the next classes
     * run as without the service (their screens' listeners would answer every reconnect). */
    fun stop() {
        SocketClient.jInstance.disconnect()
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(null)
    }

    /** Another user's client (as the app's: auth with its user id and token); [onAuth] once authenticated. */
    fun client(user: Account, onAuth: (Socket) -> Unit): Socket {
        val token = TestBackend.start().accounts.issueToken(user)
        val socket = IO.socket("https://$SOCKET_HOST")
        socket.on("connect") { socket.emit("auth", Gson().toJson(mapOf("userId" to user.userId, "token" to token))) }
        socket.on("authSuccess") { onAuth(socket) }
        return socket.connect()
    }
}
