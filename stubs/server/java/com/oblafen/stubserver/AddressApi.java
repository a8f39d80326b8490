// Replacement for the app's REST server, written for this project: addresses, address labels and /geo/decode.
package com.oblafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * model/AddressModel and OrderModel.saveOrUpdateAddressForSettle. Addresses (AddressEntity, kept
 * as the app sends them) belong to the member; every change answers with the whole list, the
 * default address first. Labels: the seed's SYSTEM labels are shared and fixed, the member adds,
 * renames and deletes own ones (labelType "other"). /geo/decode names the province, city and
 * district of the depot nearest to the point (or named in the address text).
 */
final class AddressApi {

    private AddressApi() {
    }

    static void register(Router r, Store s) {
        r.get("/users/address/new/getAllAddress", req -> list(req.needUser()));
        // A1: the whole AddressEntity; id > 0 of an own address updates it
        r.post("/users/address/new/saveOrUpdate", req -> {
            Model.User u = req.needUser();
            JsonObject a = req.body().deepCopy();
            need(a, "consigneeName", "请填写收货人姓名");
            String mobile = need(a, "mobile", "请填写手机号码");
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            if (text(a, "provinceName") == null && text(a, "cityName") == null && text(a, "addressName") == null) {
                throw ApiError.bad("请选择所在地区");
            }
            // the app sends the region and the detail together as addressName "region&&detail" and
            // shows detailAddress with "&&" as a space: detailAddress follows addressName, whose
            // detail must not be empty
            String name = text(a, "addressName");
            if (name != null) {
                String detail = name.substring(name.contains("&&") ? name.indexOf("&&") + 2 : 0).trim();
                if (detail.isEmpty()) {
                    a.remove("detailAddress");
                } else {
                    a.addProperty("detailAddress", name);
                }
            }
            need(a, "detailAddress", "请填写详细地址");
            JsonObject old = find(u, a.has("id") ? a.get("id").getAsLong() : 0);
            if (old != null) {
                u.addresses.set(u.addresses.indexOf(old), a);
            } else {
                a.addProperty("id", s.newId());
                u.addresses.add(a);
            }
            label(s, u, a);
            boolean makeDefault = (a.has("defaultAddress") && a.get("defaultAddress").getAsBoolean()) || u.addresses.size() == 1;
            setDefault(u, makeDefault ? a : null);
            return new Router.Reply("保存成功", list(u));
        });
        r.post("/users/address/new/delAddress", req -> {
            Model.User u = req.needUser();
            JsonObject a = own(u, req);
            u.addresses.remove(a);
            if (bool(a, "defaultAddress") && !u.addresses.isEmpty()) {
                setDefault(u, u.addresses.get(0));
            }
            return new Router.Reply("删除成功", list(u));
        });
        r.post("/users/address/new/setDefaultAddress", req -> {
            Model.User u = req.needUser();
            setDefault(u, own(u, req));
            return new Router.Reply("设置成功", list(u));
        });
        // A9: name and mobile of the settlement's consignee; an unknown id makes a new address
        r.post("/users/address/new/saveOrUpdateAddressForSettle", req -> {
            Model.User u = req.needUser();
            String name = req.need("consigneeName", "请填写收货人姓名");
            String mobile = req.need("mobile", "请填写手机号码");
            if (!mobile.matches("1\\d{10}") && name.matches("1\\d{10}")) {
                String t = name;
                name = mobile;
                mobile = t;
            }
            if (!mobile.matches("1\\d{10}")) {
                throw ApiError.bad("请输入正确的手机号");
            }
            JsonObject a = find(u, req.lng("id", 0));
            if (a == null) {
                a = Json.obj("id", s.newId(), "defaultAddress", u.addresses.isEmpty());
                u.addresses.add(a);
            }
            a.addProperty("consigneeName", name);
            a.addProperty("mobile", mobile);
            return new Router.Reply("保存成功", entity(a));
        });

        r.get("/users/address/new/allLabels", req -> labels(s, req.needUser()));
        // A5: {labelName, labelType, id when renaming}
        r.post("/users/address/new/updateOrSaveLabel", req -> {
            Model.User u = req.needUser();
            String name = req.need("labelName", "请输入标签名称");
            if (name.length() > 5) {
                throw ApiError.bad("标签名称最多5个字");
            }
            long id = req.lng("id", 0);
            for (JsonObject l : labels(s, u)) {
                if (name.equals(l.get("labelName").getAsString()) && l.get("id").getAsLong() != id) {
                    throw ApiError.bad("标签已存在");
                }
            }
            if (id > 0) {
                JsonObject l = ownLabel(s, u, id);
                l.addProperty("labelName", name);
                for (JsonObject a : u.addresses) {
                    if (a.has("memberrAddressLabelId") && a.get("memberrAddressLabelId").getAsLong() == id) {
                        a.addProperty("labelName", name);
                    }
                }
            } else {
                u.labels.add(Json.obj("id", s.newId(), "labelName", name, "labelType", "other"));
            }
            return new Router.Reply("保存成功", labels(s, u));
        });
        r.post("/users/address/new/delLabel", req -> {
            Model.User u = req.needUser();
            long id = req.lng("id", 0);
            u.labels.remove(ownLabel(s, u, id));
            for (JsonObject a : u.addresses) {
                if (a.has("memberrAddressLabelId") && a.get("memberrAddressLabelId").getAsLong() == id) {
                    a.remove("memberrAddressLabelId");
                    a.remove("labelName");
                    a.remove("addressType");
                }
            }
            return new Router.Reply("删除成功", labels(s, u));
        });
        // A8: AddressGeoEntity
        r.post("/geo/decode", req -> {
            double lat = req.dbl("lat", 0);
            double lon = req.dbl("lon", 0);
            String address = req.str("address") == null ? "" : req.str("address").trim();
            Model.Depot d = null;
            if (lat != 0 || lon != 0) {
                d = s.nearest(s.depots(), lat, lon);
                if (Store.distance(lat, lon, d.depotLatitude, d.depotLongitude) > ProductApi.NEAR_METRES) {
                    d = null;
                }
            }
            for (Model.Depot x : s.depots()) {
                if (d == null && !address.isEmpty() && (address.contains(x.districtBaiduName) || address.contains(x.cityBaiduName))) {
                    d = x;
                }
            }
            if (d == null) {
                throw ApiError.bad("该位置暂未开通服务");
            }
            return Json.obj("provinceId", d.provinceId, "provinceName", d.provinceBaiduName, "cityId", d.cityId,
                    "cityName", d.cityBaiduName, "districtId", d.districtId, "districtName", d.districtBaiduName,
                    "poiAddress", address.isEmpty() ? d.depotAddress : address);
        });
    }

    /** AddressEntity as sent: the stored record plus consigneeId (the id as text). */
    static JsonObject entity(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("consigneeId", String.valueOf(a.get("id").getAsLong()));
        o.addProperty("consigneeMobile", text(a, "mobile"));
        o.addProperty("consigneeAddress", text(a, "detailAddress"));
        return o;
    }

    /** The member's addresses, default first. */
    static List<JsonObject> list(Model.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : u.addresses) {
            out.add(bool(a, "defaultAddress") ? 0 : out.size(), entity(a));
        }
        return out;
    }

    /** The member's address with the id, or null. */
    static JsonObject find(Model.User u, long id) {
        for (JsonObject a : u.addresses) {
            if (id > 0 && a.get("id").getAsLong() == id) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject own(Model.User u, Req req) {
        JsonObject a = find(u, req.lng("id", 0));
        if (a == null) {
            throw ApiError.bad("地址不存在");
        }
        return a;
    }

    private static void setDefault(Model.User u, JsonObject chosen) {
        if (chosen == null) {
            return;
        }
        for (JsonObject a : u.addresses) {
            a.addProperty("defaultAddress", a == chosen);
        }
    }

    /** Fills labelName and addressType from memberrAddressLabelId. */
    private static void label(Store s, Model.User u, JsonObject a) {
        long id = a.has("memberrAddressLabelId") && !a.get("memberrAddressLabelId").isJsonNull()
                ? a.get("memberrAddressLabelId").getAsLong() : 0;
        for (JsonObject l : labels(s, u)) {
            if (l.get("id").getAsLong() == id) {
                a.add("labelName", l.get("labelName"));
                a.add("addressType", l.get("labelType"));
            }
        }
    }

    /** [LabelInfo]: the shared ones, then the member's. */
    static List<JsonObject> labels(Store s, Model.User u) {
        List<JsonObject> out = new ArrayList<>(s.seed.labels);
        out.addAll(u.labels);
        return out;
    }

    private static JsonObject ownLabel(Store s, Model.User u, long id) {
        for (JsonObject l : s.seed.labels) {
            if (l.get("id").getAsLong() == id) {
                throw ApiError.bad("系统标签不能修改或删除");
            }
        }
        for (JsonObject l : u.labels) {
            if (l.get("id").getAsLong() == id) {
                return l;
            }
        }
        throw ApiError.bad("标签不存在");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().trim().isEmpty() ? null : e.getAsString().trim();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static String need(JsonObject o, String key, String msg) {
        String v = text(o, key);
        if (v == null) {
            throw ApiError.bad(msg);
        }
        return v;
    }
}
