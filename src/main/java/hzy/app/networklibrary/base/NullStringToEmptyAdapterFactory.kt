/*
 * Makes Gson read a JSON null as "" wherever a String field is expected. The factory hands out its
 * adapter only for the String type. For every other type it returns null, so Gson moves on to its
 * other factories. Writing is left unchanged, so a null String is still written as JSON null.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a JSON null where a String is expected as "". */
class NullStringToEmptyAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // null tells Gson this factory does not handle the type.
        if (type.rawType != String::class.java) return null
        return StringAdapter() as TypeAdapter<T>
    }

    private class StringAdapter : TypeAdapter<String>() {
        override fun read(reader: JsonReader): String {
            // The null token must be consumed with nextNull, or the reader stays stuck on it.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }

        /**
         * Only reading is changed; a null value still writes as JSON null.
         */
        override fun write(writer: JsonWriter, value: String?) {
            if (value == null) writer.nullValue() else writer.value(value)
        }
    }
}
