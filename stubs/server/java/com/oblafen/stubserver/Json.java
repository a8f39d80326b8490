// Replacement for the app's REST server, written for this project: JSON helpers, the envelope and paging.
package com.oblafen.stubserver;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.List;

/**
 * Two Gson instances: {@link #SEED} reads and copies every field, {@link #OUT} writes what the app
 * sees and leaves out fields marked {@link Internal}. Nulls are never written, so the app's entity
 * defaults (e.g. {@code children = new ArrayList<>()}) survive.
 */
final class Json {

    /** A field the server keeps for itself and never sends. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Internal {
    }

    static final Gson SEED = new GsonBuilder().create();

    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Internal.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private Json() {
    }

    /** The object as the app sees it (internal fields left out), ready to be extended. */
    static JsonObject tree(Object o) {
        return OUT.toJsonTree(o).getAsJsonObject();
    }

    static JsonElement any(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        return o instanceof JsonElement ? (JsonElement) o : OUT.toJsonTree(o);
    }

    static JsonArray array(List<?> list) {
        JsonArray a = new JsonArray();
        for (Object o : list) {
            a.add(any(o));
        }
        return a;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], any(keyValues[i + 1]));
        }
        return o;
    }

    /** {code, msg, data, ts} */
    static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", any(data));
        }
        o.addProperty("ts", System.currentTimeMillis());
        return OUT.toJson(o);
    }

    /**
     * One page of {@code all} as PageDataEntity {currentPage, totalPage, totalSize, &lt;key&gt;}. Pages
     * count from 0; page -2 means "everything at once" and other negative pages are empty (the app
     * asks -1 after -2). {@code key} is "content" or "items" (favourites and footprints).
     */
    static JsonObject page(List<?> all, int page, int size, String key) {
        List<?> slice = slice(all, page, size);
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", page);
        o.addProperty("totalPage", size <= 0 ? 1 : (all.size() + size - 1) / size);
        o.addProperty("totalSize", all.size());
        o.add(key, array(slice));
        return o;
    }

    /** Pages a list the same way and returns just the slice. */
    static <T> List<T> slice(List<T> all, int page, int size) {
        if (page == -2) {
            return all;
        }
        if (page < 0 || size <= 0) {
            return Collections.emptyList();
        }
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
