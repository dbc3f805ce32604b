/*
 * Makes every String field of a Gson-parsed model come out non-null. JSON null reads as "",
 * booleans as their text, and everything else goes to nextString, which also returns numbers as
 * their literal text, so 12.50 stays "12.50".
 */
package com.lorrero.android.safecompus.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson's String adapter (registerTypeAdapter(String::class.java, StringConverter())):
 * a null string field reads as "", numbers and booleans as their text; null is written as "".
 * A TypeAdapter, since Gson does not call a JsonDeserializer for a JSON null.
 */
class StringConverter : TypeAdapter<String>() {

    override fun read(reader: JsonReader): String {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                // The null token must be consumed, or the reader stays on it and the next read
                // fails.
                reader.nextNull()
                ""
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()
            else -> reader.nextString()
        }
    }

    override fun write(writer: JsonWriter, value: String?) {
        writer.value(value ?: "")
    }
}
