/*
 * Turns M3U playlist text into a list of channels. Each line is trimmed and blank lines are
 * dropped. An #EXTINF or #EXTGRP line fills a pending entry, and the next line that does not start
 * with # uses it as that channel's stream URL, then clears it. Other lines starting with # are
 * ignored.
 */
package com.brivetor.player.data.parser

import com.brivetor.player.data.model.Channel

object M3uParser {

    private const val UNGROUPED = "Без группы"

    /**
     * Captures key="value" pairs. A key is word characters or hyphens, and a value cannot contain
     * a double quote.
     */
    private val attributeRegex = Regex("([\\w-]+)=\"([^\"]*)\"")

    fun parse(content: String): List<Channel> {
        val channels = mutableListOf<Channel>()
        // Metadata waiting for its URL line; null means the next URL gets defaults only.
        var pending: PendingEntry? = null
        // Counts emitted channels, so the fallback ids differ when one URL appears twice, e.g.
        // "url:<hash>:0" and "url:<hash>:3".
        var counter = 0

        content.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { line ->
                when {
                    // A new #EXTINF replaces the whole pending entry, so a group from an earlier
                    // #EXTGRP is lost.
                    line.startsWith("#EXTINF", ignoreCase = true) ->
                        pending = parseExtInf(line)

                    line.startsWith("#EXTGRP", ignoreCase = true) -> {
                        val group = line.substringAfter(':', "").trim()
                        if (group.isNotEmpty()) {
                            // Overrides any group-title from #EXTINF; an empty #EXTGRP value
                            // changes nothing.
                            pending = (pending ?: PendingEntry()).copy(group = group)
                        }
                    }

                    // Must come before the else branch so that directives such as #EXTM3U are not
                    // taken as stream URLs.
                    line.startsWith("#") -> Unit

                    else -> {
                        // A bare URL still becomes a channel, with the URL as its name and
                        // UNGROUPED as its group.
                        val entry = pending ?: PendingEntry()
                        channels += Channel(
                            id = entry.tvgId?.takeIf { it.isNotBlank() }
                                ?: "url:${line.hashCode()}:$counter",
                            name = entry.name.takeIf { it.isNotBlank() } ?: line,
                            streamUrl = line,
                            logoUrl = entry.logo?.takeIf { it.isNotBlank() },
                            group = entry.group?.takeIf { it.isNotBlank() } ?: UNGROUPED
                        )
                        // Cleared so one metadata block is never applied to two URLs.
                        pending = null
                        counter++
                    }
                }
            }

        return channels
    }

    private fun parseExtInf(line: String): PendingEntry {
        // Empty when the line has no colon, which gives an empty name and no attributes.
        val afterTag = line.substringAfter(':', "")
        // For `-1 group-title="A,B",News` the comma inside quotes is skipped, so the name is
        // "News".
        val commaIndex = firstUnquotedComma(afterTag)

        val attributesPart: String
        val name: String
        if (commaIndex >= 0) {
            attributesPart = afterTag.substring(0, commaIndex)
            name = afterTag.substring(commaIndex + 1).trim()
        } else {
            attributesPart = afterTag
            name = ""
        }

        val attributes = mutableMapOf<String, String>()
        // Keys are lowercased so TVG-ID also matches; a repeated key keeps its last value.
        attributeRegex.findAll(attributesPart).forEach { match ->
            attributes[match.groupValues[1].lowercase()] = match.groupValues[2]
        }

        return PendingEntry(
            name = name,
            tvgId = attributes["tvg-id"],
            logo = attributes["tvg-logo"],
            group = attributes["group-title"]
        )
    }

    /** Возвращает индекс первой запятой, не находящейся внутри кавычек. */
    private fun firstUnquotedComma(text: String): Int {
        var inQuotes = false
        // Each quote flips the state, so there is no escaping. An unclosed quote hides every later
        // comma and gives -1.
        for (i in text.indices) {
            when (text[i]) {
                '"' -> inQuotes = !inQuotes
                ',' -> if (!inQuotes) return i
            }
        }
        return -1
    }

    private data class PendingEntry(
        val name: String = "",
        val tvgId: String? = null,
        val logo: String? = null,
        val group: String? = null
    )
}
