/* Part of the backend stand-in (test code): app-wide paths, the start data and the version check (jobs J01, J04). */
package com.lorlara.chat.server

class AppApi(s: BackendServer) {
    init {
        // APP_START_DATA: games (the hall's, GameApi), special accounts and hot teams; none of the last two exist until some area adds them
        s.route("/app/start/data") { mapOf("games" to s.api<GameApi>().games, "specificUsers" to emptyList<Any>(), "hotTeamIds" to emptyList<Any>()) }
        // /app/version/update {Platform, ClientVersion} (form post of UpdateHttpManager.asyncPost): no release has been
        // published, so the newest version is "0", below any installed one
        s.route("/app/version/update") {
            mapOf("version" to "0", "fileSize" to "0", "isForceUpdate" to "0", "downloadUrl" to "", "updateLog" to "")
        }
    }
}
