/*
 * Declares the Retrofit endpoints for playlists, their content and channels, and a channel's
 * stream URL. Each suspend call returns the whole Response, so callers can check its status before
 * reading the body.
 */
package com.brivetor.player.api

import com.brivetor.player.models.Channel
import com.brivetor.player.models.ContentResponse
import com.brivetor.player.models.PlaylistInfo
import com.brivetor.player.models.StreamUrl
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {
    /**
     * Relative paths resolve after the base URL's trailing slash.
     */
    @GET("playlists")
    suspend fun getPlaylists(): Response<List<PlaylistInfo>>
    
    @GET("playlists/{id}/content")
    suspend fun getContent(@Path("id") playlistId: String): Response<ContentResponse>
    
    @GET("playlists/{id}/channels")
    suspend fun getChannels(@Path("id") playlistId: String): Response<List<Channel>>
    
    @GET("channels/{id}/stream")
    suspend fun getStreamUrl(@Path("id") channelId: String): Response<StreamUrl>
}
