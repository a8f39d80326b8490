/*
 * Groups the seckill tab list with a list of promotion products.
 */
package com.oblafen.model.entity.product;

import com.oblafen.model.entity.SeckillTabEntity;

import java.util.List;

public class SeckillMainEntity {
    public List<SeckillTabEntity> promotionTabVos;
    public List<ProductEntity> promotionProducts;
}
