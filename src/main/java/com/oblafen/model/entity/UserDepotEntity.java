/*
 * A stored depot record whose JSON text is parsed into a DepotEntity each time it is requested.
 */
package com.oblafen.model.entity;

import com.google.gson.reflect.TypeToken;
import com.oblafen.util.JsonUtils;

public class UserDepotEntity {
    public long id;
    public boolean isShop;
    public String json;
    public long ts;

    public DepotEntity getDepotEntity() {
        DepotEntity depotEntity = null;
        try{
            // Any exception while parsing is swallowed, so callers get null instead.
            depotEntity = (DepotEntity) JsonUtils.fromJson2(json, new TypeToken<DepotEntity>(){}.getType());
        }catch (Exception e){
        }
        return depotEntity;
    }
}
