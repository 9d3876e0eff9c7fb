/* Part of the backend stand-in (test code): a self-signed certificate for the API host, made with JDK code only
 * (RSA key, X.509 v3 with the host as subjectAltName, which OkHttp's hostname check reads). */
package com.lorlara.chat.server

import java.io.ByteArrayInputStream
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SelfSignedCert(host: String, vararg aliases: String) {
    val certificate: X509Certificate
    val password = "changeit".toCharArray()

    /** PKCS12 store with the key and its certificate, for the server's KeyManagerFactory. */
    val keyStore: KeyStore

    init {
        val keys = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair()
        val sha256WithRsa = seq(der(0x06, hex("2a864886f70d01010b")), der(0x05))
        val name = seq(der(0x31, seq(der(0x06, hex("550403")), der(0x0c, host.toByteArray()))))
        val utc = SimpleDateFormat("yyMMddHHmmss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = System.currentTimeMillis()
        // positive, and no leading zero byte: DER's shortest INTEGER, which Conscrypt's parser (unlike the JDK's) requires
        val serial = ByteArray(8).also { SecureRandom().nextBytes(it); it[0] = (it[0].toInt() and 0x7f or 1).toByte() }
        val san = seq(seq(der(0x06, hex("551d11")), der(0x04, seq(*(arrayOf(host) + aliases).map { der(0x82, it.toByteArray()) }.toTypedArray()))))
        val tbs = seq(
            der(0xa0, der(0x02, byteArrayOf(2))), der(0x02, serial), sha256WithRsa, name,
            seq(der(0x17, utc.format(Date(now - 86_400_000L)).toByteArray()), der(0x17, utc.format(Date(now + 365 * 86_400_000L)).toByteArray())),
            name, keys.public.encoded, der(0xa3, san)
        )
        val sig = Signature.getInstance("SHA256withRSA", "SunRsaSign").run { initSign(keys.private); update(tbs); sign() }
        val encoded = seq(tbs, sha256WithRsa, der(0x03, byteArrayOf(0) + sig))
        certificate = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(encoded)) as X509Certificate
        keyStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry(host, keys.private, password, arrayOf(certificate))
        }
    }

    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    private fun seq(vararg parts: ByteArray) = der(0x30, *parts)

    /** One DER element: tag, definite length, contents. */
    private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { a, b -> a + b }
        val n = body.size
        val len = when {
            n < 0x80 -> byteArrayOf(n.toByte())
            n < 0x100 -> byteArrayOf(0x81.toByte(), n.toByte())
            else -> byteArrayOf(0x82.toByte(), (n shr 8).toByte(), n.toByte())
        }
        return byteArrayOf(tag.toByte()) + len + body
    }
}
