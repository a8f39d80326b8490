/*
 * Holds a payment order's identifiers and the payment SDK parameters as raw JSON, and parses that
 * JSON into a WeiXinPayEntity on request.
 */
package com.oblafen.model.entity.order;

import com.google.gson.reflect.TypeToken;
import com.oblafen.model.entity.WeiXinPayEntity;
import com.oblafen.util.JsonUtils;

/**
 * 支付订单实体
 */
public class OrderPayEntity {

	public long id;
	public String trxNo;
	public String mchOrderNo;
	public String mchId;
	public boolean processSuccess;
	public String paymentSdkParametersJson;

	/**
	 * Parses paymentSdkParametersJson with JsonUtils and a TypeToken. Any exception during parsing
	 * is swallowed and null is returned, so callers must check for null.
	 */
	public WeiXinPayEntity getWeiXinPay() {
		WeiXinPayEntity payEntity = null;
		try {
			payEntity = JsonUtils.fromJson2(paymentSdkParametersJson,
					new TypeToken<WeiXinPayEntity>(){}.getType());
		} catch (Exception ignored) {}
		return payEntity;
	}

}
