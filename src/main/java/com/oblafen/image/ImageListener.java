/*
 * Callback with failure and success notifications each taking a string, plus integer progress.
 */
package com.oblafen.image;

public interface ImageListener {
    void onFailure(String s);

    void onProgress(int i);

    void onSuccess(String s);
}
