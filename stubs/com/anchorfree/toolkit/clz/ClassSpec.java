// Stand-in for the maker's class-inflation toolkit, which no registry serves.
package com.anchorfree.toolkit.clz;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gson form of one config entry, {"type": "fully.qualified.ClassName"}; it keeps the class of T,
 * as declared where Gson reads it, so that inflation can check the named class against it.
 */
@JsonAdapter(ClassSpec.Reader.class)
public class ClassSpec<T> {

    final String type;
    final Class<?> base;

    ClassSpec(String type, Class<?> base) {
        this.type = type;
        this.base = base;
    }

    static class Reader implements JsonDeserializer<ClassSpec<?>> {
        @Override
        public ClassSpec<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Type base = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
            JsonElement type = json.getAsJsonObject().get("type");
            return new ClassSpec<>(type == null ? null : type.getAsString(), TypeToken.get(base).getRawType());
        }
    }
}
