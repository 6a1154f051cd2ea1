/*
 * Gson model for the remote app configuration returned by XtreamApi.fetchAppConfig; each field
 * binds to the snake_case JSON key named in its annotation.
 */
package com.brivetor.player.model

import com.google.gson.annotations.SerializedName

data class AppConfig(
    @SerializedName("server_url")    val serverUrl: String,
    @SerializedName("app_name")      val appName: String,
    @SerializedName("app_logo_url")  val appLogoUrl: String,
    @SerializedName("announcement")  val announcement: String,
    @SerializedName("force_update")  val forceUpdate: Boolean,
    @SerializedName("update_url")    val updateUrl: String,
    @SerializedName("min_version")   val minVersion: Int
)
