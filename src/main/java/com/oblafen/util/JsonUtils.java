/*
 * Serializes with Gson and deserializes with a Gson that has a lenient Long adapter. The adapter
 * accepts plain numbers, two-element [hours, minutes] arrays, numeric strings and date strings in
 * three patterns, and turns each into a long. Input that none of these handle becomes 0. Each call
 * builds a new Gson instance. toJson2 pretty-prints, toJson is compact, and fromJson delegates to
 * fromJson2.
 */
package com.oblafen.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class JsonUtils {
    public static <T> T fromJson2(String str, Type type) {
        // The adapter is registered for boxed Long only, so primitive long fields keep Gson's
        // default handling.
        return new GsonBuilder().registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
            public Long parseLong(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
                Long valueOf;
                try {
                    // The first try covers a JSON number or numeric string that getAsLong can
                    // read.
                    valueOf = Long.valueOf(jsonElement.getAsJsonPrimitive().getAsLong());
                } catch (Exception e) {
                    try {
                        // The second try reads an int array as [hours, minutes] in milliseconds:
                        // [2, 30] gives 2*3600000 + 30*60000 = 9000000, and arrays of any other
                        // length fall through.
                        JsonArray asJsonArray = jsonElement.getAsJsonArray();
                        List newArrayList = CollectionUtils.newArrayList();
                        Iterator it = asJsonArray.iterator();
                        while (it.hasNext()) {
                            newArrayList.add(Integer.valueOf(((JsonElement) it.next()).getAsInt()));
                        }
                        if (newArrayList.size() == 2) {
                            return Long.valueOf((long) ((((((Integer) newArrayList.get(0)).intValue() * 60) * 60) * 1000) + (((Integer) newArrayList.get(1)).intValue() * 60 * 1000)));
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        // The third try uses the text. A nonzero DensityUtil.parseLong result is
                        // taken as is; otherwise the date patterns are tried from longest to
                        // shortest, and the first result above 0 is used.
                        String asString = jsonElement.getAsJsonPrimitive().getAsString();
                        long a = DensityUtil.parseLong(asString);
                        if (a != 0) {
                            valueOf = Long.valueOf(a);
                        } else {
                            try {
                                a = DateUtils.parseToMillis(asString, "yyyy-MM-dd HH:mm:ss");
                            } catch (Exception e3) {
                                a = 0;
                            }
                            if (a > 0) {
                                valueOf = Long.valueOf(a);
                            } else {
                                try {
                                    a = DateUtils.parseToMillis(asString, "yyyy-MM-dd");
                                } catch (Exception e4) {
                                    a = 0;
                                }
                                if (a > 0) {
                                    valueOf = Long.valueOf(a);
                                } else {
                                    // The last pattern has no fallback of its own, so if it
                                    // throws, the outer catch yields 0.
                                    valueOf = Long.valueOf(DateUtils.parseToMillis(asString, "yyyy-MM"));
                                }
                            }
                        }
                    } catch (Exception e5) {
                        // Any failure on the string path, including an element that is not a
                        // primitive, ends in 0 instead of an error.
                        valueOf = Long.valueOf(0);
                    }
                }
                return valueOf;
            }

            @Override
            public Long deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
                return parseLong(jsonElement, typeOfT, context);
            }
        }).create().fromJson(str, type);
    }

    public static String toJson2(Object obj) {
        // Output has line breaks and indentation, unlike toJson.
        return new GsonBuilder().setPrettyPrinting().create().toJson(obj);
    }

    /**
     * 紧凑格式序列化（不换行），用作请求体
     */
    public static String toJson(Object obj) {
        return new GsonBuilder().create().toJson(obj);
    }

    /**
     * 同 {@link #fromJson2(String, Type)}
     */
    public static <T> T fromJson(String str, Type type) {
        return fromJson2(str, type);
    }
}
