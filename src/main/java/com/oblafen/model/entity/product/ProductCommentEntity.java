package com.oblafen.model.entity.product;

import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.home.ProductCommentItemEntity;

import java.util.ArrayList;

/**
 * 商品评论整体信息
 */
public class ProductCommentEntity {
    /** 有图的评价总数 */
    public int imageCount;
    /** 差评总数 */
    public int negativeCount;
    /** 中评总数 */
    public int normalCount;
    /** 好评总数量 */
    public int reputablyCount;
    /** 评价总数 */
    public int totalCount;
    /** 评价分页数据 */
    public PageDataEntity<ArrayList<ProductCommentItemEntity>> evaluations;
}
