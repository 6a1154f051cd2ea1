/*
 * Wraps an Xtream-style player_api.php endpoint. Each catalog call builds a query URL from the
 * server, the URL-encoded credentials and an action name, downloads it through fetch with one
 * shared OkHttp client, and parses the JSON with Gson into model types. Failures are swallowed and
 * reported as null or an empty list. Call authenticate first, since it may replace streamBaseUrl,
 * which starts every playback URL built by streamUrl.
 */
package com.brivetor.player.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brivetor.player.model.AppConfig
import com.brivetor.player.model.AuthResponse
import com.brivetor.player.model.Category
import com.brivetor.player.model.LiveStream
import com.brivetor.player.model.SeriesInfo
import com.brivetor.player.model.SeriesStream
import com.brivetor.player.model.VodInfo
import com.brivetor.player.model.VodStream
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class XtreamApi(serverUrl: String, private val username: String, private val password: String) {

    /**
     * Trailing slashes are stripped so appended paths such as "/player_api.php" never produce a
     * double slash.
     */
    val server: String = serverUrl.trimEnd('/')

    // Updated after authenticate() — uses Xtream's server_info to get the real stream host
    var streamBaseUrl: String = server

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .build()

    private val gson = Gson()

    /**
     * Form-encodes the credentials on every access so reserved characters survive in both the
     * query string and the stream path; if encoding throws, the raw value is used instead.
     */
    private val encodedUser get() = try { URLEncoder.encode(username, "UTF-8") } catch (_: Exception) { username }
    private val encodedPass get() = try { URLEncoder.encode(password, "UTF-8") } catch (_: Exception) { password }

    /**
     * Recomputed on each access; every action URL below extends it with "&action=...".
     */
    private val baseUrl get() = "$server/player_api.php?username=$encodedUser&password=$encodedPass"

    /**
     * Returns null on any network or parse error, in which case streamBaseUrl keeps its previous
     * value.
     */
    fun authenticate(): AuthResponse? = try {
        val response = gson.fromJson(fetch(baseUrl), AuthResponse::class.java)
        response?.serverInfo?.let { si ->
            val host     = si.url ?: return@let
            val protocol = si.serverProtocol ?: "http"
            val port     = si.port
            streamBaseUrl = if (port != null && port != "80" && port != "443")
                "$protocol://$host:$port"
            else
                "$protocol://$host"
        }
        response
    } catch (e: Exception) { null }

    // ── Categories ────────────────────────────────────────────────────────────

    fun getLiveCategories(): List<Category> = try {
        gson.fromJson(fetch("$baseUrl&action=get_live_categories"),
            object : TypeToken<List<Category>>() {}.type)
    } catch (_: Exception) { emptyList() }

    fun getVodCategories(): List<Category> = try {
        gson.fromJson(fetch("$baseUrl&action=get_vod_categories"),
            object : TypeToken<List<Category>>() {}.type)
    } catch (_: Exception) { emptyList() }

    fun getSeriesCategories(): List<Category> = try {
        gson.fromJson(fetch("$baseUrl&action=get_series_categories"),
            object : TypeToken<List<Category>>() {}.type)
    } catch (_: Exception) { emptyList() }

    // ── Streams ───────────────────────────────────────────────────────────────

    fun getLiveStreams(categoryId: String? = null): List<LiveStream> = try {
        // When categoryId is null no category_id parameter is added; otherwise it is appended
        // exactly as given.
        val url = "$baseUrl&action=get_live_streams" + (categoryId?.let { "&category_id=$it" } ?: "")
        gson.fromJson(fetch(url), object : TypeToken<List<LiveStream>>() {}.type)
    } catch (_: Exception) { emptyList() }

    fun getVodStreams(categoryId: String? = null): List<VodStream> = try {
        val url = "$baseUrl&action=get_vod_streams" + (categoryId?.let { "&category_id=$it" } ?: "")
        gson.fromJson(fetch(url), object : TypeToken<List<VodStream>>() {}.type)
    } catch (_: Exception) { emptyList() }

    fun getSeriesStreams(categoryId: String? = null): List<SeriesStream> = try {
        val url = "$baseUrl&action=get_series" + (categoryId?.let { "&category_id=$it" } ?: "")
        gson.fromJson(fetch(url), object : TypeToken<List<SeriesStream>>() {}.type)
    } catch (_: Exception) { emptyList() }

    fun getVodInfo(vodId: Int): VodInfo? = try {
        gson.fromJson(fetch("$baseUrl&action=get_vod_info&vod_id=$vodId"), VodInfo::class.java)
    } catch (_: Exception) { null }

    fun getSeriesInfo(seriesId: Int): SeriesInfo? = try {
        gson.fromJson(fetch("$baseUrl&action=get_series_info&series_id=$seriesId"), SeriesInfo::class.java)
    } catch (_: Exception) { null }

    // type: "live" / ".m3u8", "movie" / "vod" / ".mp4", "series" / ".mp4"
    // Uses /type/username/password/id.ext path style
    fun streamUrl(type: String, id: Int, ext: String): String {
        // Any type other than movie, vod or series falls back to the live path.
        val typePath = when (type) {
            "movie", "vod" -> "movie"
            "series"       -> "series"
            else           -> "live"
        }
        // ext must include its leading dot; for example, streamUrl("movie", 42, ".mkv") gives
        // streamBaseUrl + "/movie/<user>/<pass>/42.mkv" with the encoded credentials.
        return "$streamBaseUrl/$typePath/$encodedUser/$encodedPass/$id$ext"
    }

    fun getLiveStreamUrl(streamId: Int): String =
        streamUrl("live", streamId, ".m3u8")

    /**
     * A null extension defaults to ".mp4", and the same rule applies to series episodes below.
     */
    fun getVodStreamUrl(streamId: Int, ext: String?): String =
        streamUrl("movie", streamId, ".${ext ?: "mp4"}")

    fun getSeriesStreamUrl(episodeId: Int, ext: String?): String =
        streamUrl("series", episodeId, ".${ext ?: "mp4"}")

    @Throws(IOException::class)
    private fun fetch(url: String): String {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "IPTV-Player/1.0")
            .build()
        // A missing body yields an empty string rather than null, so callers always get text to
        // parse.
        client.newCall(request).execute().body?.string()
            ?.let { return it }
        return ""
    }

    companion object {
        /**
         * Uses its own client with 10-second timeouts, independent of any XtreamApi instance and
         * its credentials, and returns null on any failure or missing body.
         */
        fun fetchAppConfig(configUrl: String): AppConfig? = try {
            val c = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build()
            val req = Request.Builder().url(configUrl)
                .header("User-Agent", "IPTV-Player/1.0").build()
            c.newCall(req).execute().body?.string()
                ?.let { Gson().fromJson(it, AppConfig::class.java) }
        } catch (_: Exception) { null }
    }
}
