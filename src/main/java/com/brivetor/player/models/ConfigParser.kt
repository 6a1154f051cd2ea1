/*
 * Turns JSON configuration text into a ConfigResponse of cache hours, M3U lists and MAC portals.
 * parse passes every URL through normalizeUrl and then isValidUrl, and every MAC through
 * normalizeMac, keeping only entries that still have usable data. Malformed JSON, a non-object
 * root or list item, or a non-array value under either list key makes the Gson calls throw.
 */
package com.brivetor.player.models

import com.google.gson.JsonElement
import com.google.gson.JsonParser

object ConfigParser {

    fun parse(json: String): ConfigResponse {
        val root = JsonParser.parseString(json).asJsonObject
        // Null when the key is missing, null or not numeric.
        val cacheHours = root.get("cache_hours")?.let { it.safeInt() }
        val m3uLists = mutableListOf<M3uList>()
        val m3uArray = root.getAsJsonArray("m3u_lists")
        if (m3uArray != null) {
            for (item in m3uArray) {
                val obj = item.asJsonObject
                // Blank or missing names fall back to a default label.
                val name = obj.get("name")?.let { it.safeString() }
                    ?.takeIf { it.isNotBlank() } ?: "Lista"
                val urls = extractUrlList(obj.get("url"))
                    .mapNotNull { normalizeUrl(it) }
                    .filter { isValidUrl(it) }
                // A list whose URLs all fail normalisation or validation is dropped; duplicate
                // URLs are kept.
                if (urls.isNotEmpty()) {
                    m3uLists.add(
                        M3uList(
                            name = name,
                            urls = urls
                        )
                    )
                }
            }
        }
        val macPortals = mutableListOf<MacPortal>()
        val portalArray = root.getAsJsonArray("mac_portals")
        if (portalArray != null) {
            for (item in portalArray) {
                val obj = item.asJsonObject
                val name = obj.get("name")?.let { it.safeString() }
                    ?.takeIf { it.isNotBlank() } ?: "MAC"
                val portal = normalizeUrl(obj.get("portal")?.let { it.safeString() })
                // Deduplication runs after normalizing, so aa-bb-cc-dd-ee-ff and AA:BB:CC:DD:EE:FF
                // count once.
                val macs = extractStringList(obj.get("macs"))
                    .mapNotNull { normalizeMac(it) }
                    .distinct()
                // Skips the portal unless it has a valid URL and at least one valid MAC.
                if (portal.isNullOrBlank() || !isValidUrl(portal) || macs.isEmpty()) continue
                macPortals.add(
                    MacPortal(
                        name = name,
                        portal = portal,
                        macs = macs
                    )
                )
            }
        }
        return ConfigResponse(
            cacheHours = cacheHours,
            m3uLists = m3uLists,
            macPortals = macPortals
        )
    }

    /**
     * A single string becomes a one-item list without comma splitting, unlike extractStringList.
     */
    private fun extractUrlList(element: JsonElement?): List<String> {
        if (element == null || element.isJsonNull) return emptyList()
        return when {
            element.isJsonArray -> element.asJsonArray.mapNotNull { it.safeString() }
            element.isJsonPrimitive -> listOfNotNull(element.safeString())
            else -> emptyList()
        }
    }

    private fun extractStringList(element: JsonElement?): List<String> {
        if (element == null || element.isJsonNull) return emptyList()
        return when {
            element.isJsonArray -> element.asJsonArray.mapNotNull { it.safeString() }
            element.isJsonPrimitive -> {
                val raw = element.safeString() ?: return emptyList()
                raw.split(",")
                    .map { it.trim() }
                    .filter { it.isNotBlank() }
            }
            else -> emptyList()
        }
    }

    private fun normalizeUrl(value: String?): String? {
        if (value == null) return null
        var raw = value.trim()
        raw = raw.replace(Regex("\\s+"), "")
        val lower = raw.lowercase()
        if (!lower.startsWith("http")) return null
        // Repair a single slash after the scheme, e.g. "http:/host" -> "http://host"
        raw = raw.replace(
            Regex("^(https?):/(?!/)", RegexOption.IGNORE_CASE),
            "$1://"
        )
        return raw
    }

    private fun isValidUrl(value: String?): Boolean {
        if (value.isNullOrBlank()) return false
        // Requires an http or https scheme followed by at least one non-slash host character.
        return Regex("^https?://[^/]+", RegexOption.IGNORE_CASE).containsMatchIn(value)
    }

    private fun normalizeMac(value: String?): String? {
        if (value.isNullOrBlank()) return null
        var raw = value.trim().uppercase()
        raw = raw.replace('-', ':').replace(" ", "")
        // Keeps only hex digits, so "aabbccddeeff" and "AA.BB.CC.DD.EE.FF" both yield
        // AABBCCDDEEFF, which is regrouped as AA:BB:CC:DD:EE:FF.
        val cleaned = raw.filter { it in "0123456789ABCDEF" }
        if (cleaned.length == 12) {
            raw = cleaned.chunked(2).joinToString(":")
        }
        // Anything that does not reduce to twelve hex digits fails this pattern and returns null.
        return if (Regex("^([0-9A-F]{2}:){5}[0-9A-F]{2}$").matches(raw)) raw else null
    }
}

internal fun JsonElement.safeString(): String? {
    // The condition reduces to isJsonPrimitive, so numbers and booleans also return their string
    // form; arrays, objects and JSON null give null.
    return if (isJsonPrimitive && asJsonPrimitive.isString || isJsonPrimitive) {
        asString
    } else {
        null
    }
}

internal fun JsonElement.safeInt(): Int? {
    // Only numeric primitives convert; a numeric string such as "24" gives null.
    return if (isJsonPrimitive && asJsonPrimitive.isNumber) {
        asInt
    } else {
        null
    }
}
