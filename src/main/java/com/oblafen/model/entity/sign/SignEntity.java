/*
 * Holds a single signDay value, which can be null because it is boxed.
 */
package com.oblafen.model.entity.sign;

public class SignEntity {
    public Long signDay;

    public Long getSignDay() {
        return signDay;
    }
}
