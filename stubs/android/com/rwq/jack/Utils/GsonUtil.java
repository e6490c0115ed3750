// Stand-in for the maker's framework: JSON to bean (a List of beans for a JSON array) and back.
package com.rwq.jack.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {
    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T Str2Bean(String json, Class<?> cls) {
        if (json == null) return null;
        JsonElement e = JsonParser.parseString(json);
        return (T) (e.isJsonArray() ? gson.fromJson(e, TypeToken.getParameterized(java.util.List.class, cls).getType()) : gson.fromJson(e, cls));
    }

    public static String Bean2Str(Object bean) {
        return gson.toJson(bean);
    }
}
