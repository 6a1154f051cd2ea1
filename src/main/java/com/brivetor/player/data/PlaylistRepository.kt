/*
 * Downloads the playlist text on the IO dispatcher, parses it with M3uParser and publishes the
 * result to a volatile field that channelById searches. A non-success HTTP code or an empty parse
 * throws IOException before the field is written, so a failed load leaves the previous channels in
 * place.
 */
package com.brivetor.player.data

import com.brivetor.player.data.model.Channel
import com.brivetor.player.data.parser.M3uParser
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads and parses the M3U playlist and keeps the last loaded channels. */
class PlaylistRepository(private val httpClient: OkHttpClient) {

    @Volatile
    var channels: List<Channel> = emptyList()
        private set

    suspend fun load(url: String): List<Channel> = withContext(Dispatchers.IO) {
        val body = httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Ошибка HTTP ${response.code} при загрузке плейлиста")
            response.body?.string().orEmpty()
        }
        val parsed = M3uParser.parse(body)
        if (parsed.isEmpty()) throw IOException("Плейлист пуст: каналы не найдены")
        channels = parsed
        parsed
    }

    fun channelById(id: String): Channel? = channels.firstOrNull { it.id == id }
}
