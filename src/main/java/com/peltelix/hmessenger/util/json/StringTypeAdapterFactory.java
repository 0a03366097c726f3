/*
 * A Gson factory that handles only String: a JSON null reads as "", and other tokens go through
 * nextString. For any other type it returns null, so Gson uses its default adapters. Writing keeps
 * null as JSON null, so a null read back in comes out as "".
 */
package com.peltelix.hmessenger.util.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads JSON null strings as empty strings.
 */
public class StringTypeAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Matches only the exact String class.
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringTypeAdapter();
        }

        return null;
    }

    private static class StringTypeAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            return readString(reader);
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            writeString(writer, value);
        }

        public String readString(JsonReader reader) throws IOException {
            String stringValue;
            if (reader.peek() == JsonToken.NULL) {
                // The null token must be consumed so that the reader moves on to the next value.
                reader.nextNull();
                stringValue = "";
            } else {
                // nextString also accepts a number and returns it as text, so 42 reads as "42". A
                // boolean, object or array token makes it throw.
                stringValue = reader.nextString();
            }
            return stringValue;
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            // Null values stay as JSON null on write.
            if (value == null)
                writer.nullValue();
            else
                writer.value(value);
        }
    }

}
