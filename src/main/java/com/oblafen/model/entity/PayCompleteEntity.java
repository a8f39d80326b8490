/*
 * Reports a payment outcome for one order: the one-argument constructor marks it complete with no
 * message, the two-argument one marks it incomplete and keeps the message.
 */
package com.oblafen.model.entity;

/**
 * 支付完成时候的Entity.
 */
public class PayCompleteEntity {

    /**
     * 两者只能是其一.
     */

    public PayCompleteEntity(String orderCode) {
        this.orderCode = orderCode;
        this.isComplete = true;
    }

    public PayCompleteEntity(String orderCode, String message) {
        this.orderCode = orderCode;
        this.isComplete = false;
        this.message = message;
    }

    public String orderCode;

    public String message;

    public boolean isComplete;

}
