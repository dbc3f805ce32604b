package com.lorrero.android.safecompus.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson 的 String 适配（registerTypeAdapter(String::class.java, StringConverter())）：
 * 接口返回 null 的字符串字段解析成 ""，数字和布尔值按文字读出；序列化时 null 写成 ""。
 * 用 TypeAdapter 而不是 JsonDeserializer，因为 Gson 遇到 JSON 的 null 不会调用 JsonDeserializer。
 */
class StringConverter : TypeAdapter<String>() {

    override fun read(reader: JsonReader): String {
        return when (reader.peek()) {
            JsonToken.NULL -> {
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
