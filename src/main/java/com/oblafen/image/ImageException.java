/*
 * Unchecked exception that carries only a detail message.
 */
package com.oblafen.image;

public class ImageException extends RuntimeException {

    public ImageException(String detailMessage) {
        super(detailMessage);
    }
}
