/* Part of the backend stand-in (test code): app-wide paths, the start data and the version check against the newest
 * release published. */
package com.lorlara.chat.server

/** A published release of the app: [version] as UpdateHttpManager compares it with the installed versionCode (dots
 * dropped), [force] an update the user may not decline. */
class Release(val version: String, val downloadUrl: String, val updateLog: String, val fileSize: String = "0", val force: Boolean = false)

class AppApi(s: BackendServer) {
    /** The newest release published (the operator's part; a test sets it as RaceApi.race() sets a contest): none yet. */
    @Volatile var release: Release? = null

    init {
        // APP_START_DATA: games (the hall's, GameApi), special accounts and hot teams; none of the last two exist until some area adds them
        s.route("/app/start/data") { mapOf("games" to s.api<GameApi>().games, "specificUsers" to emptyList<Any>(), "hotTeamIds" to emptyList<Any>()) }
        // /app/version/update {Platform, ClientVersion} (form post of UpdateHttpManager.asyncPost): the newest release
        // published; with none, version "0", below any installed one (no newer version)
        s.route("/app/version/update") {
            val r = release
            mapOf("version" to (r?.version ?: "0"), "fileSize" to (r?.fileSize ?: "0"), "isForceUpdate" to if (r?.force == true) "1" else "0",
                "downloadUrl" to (r?.downloadUrl ?: ""), "updateLog" to (r?.updateLog ?: ""))
        }
    }
}
