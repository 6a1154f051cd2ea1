package com.brivetor.player.models

import com.google.gson.JsonElement

internal fun JsonElement.safeString(): String? {
    // Every primitive, including numbers and booleans, yields its string form, while objects and
    // arrays yield null.
    return if (isJsonPrimitive && asJsonPrimitive.isString || isJsonPrimitive) {
        asString
    } else {
        null
    }
}

internal fun JsonElement.safeInt(): Int? {
    return if (isJsonPrimitive && asJsonPrimitive.isNumber) {
        asInt
    } else {
        null
    }
}
