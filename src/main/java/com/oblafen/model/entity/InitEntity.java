/*
 * Holds startup data; the constructor starts categories as an empty list instead of null.
 */
package com.oblafen.model.entity;

import java.util.ArrayList;

public class InitEntity implements Cloneable {
    public ArrayList<CategoriesEntity> categories;
    public String prefixOssResourceUri;
    public AppConfigEntity appConfig;

    public InitEntity() {
        categories = new ArrayList<>();
    }
}
