/*
 * One product's review within an order: score, text, image list, a review flag, and the product's
 * logo and name.
 */
package com.oblafen.model.entity.order;

import java.util.ArrayList;

/**
 * 待评价产品列表
 */
public class OrderCommentProductEntity {

	public String orderCode;
	public String productCode;
	public int score;
	public String content;
	public ArrayList<String> images;
	public boolean isProductEvaluation;
	public String proLogo;
	public String proName;


}
