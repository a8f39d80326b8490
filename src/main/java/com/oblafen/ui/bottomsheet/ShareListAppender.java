/*
 * Rx callback that appends every element of an emitted collection to the list passed to of,
 * letting loadShareOptions copy its toList result out.
 */
package com.oblafen.ui.bottomsheet;

import rx.functions.Action1;

import java.util.Collection;
import java.util.List;

final class ShareListAppender implements Action1 {

    private final List items;

    private ShareListAppender(List items) {
        this.items = items;
    }

    static Action1 of(List items) {
        return new ShareListAppender(items);
    }

    @Override
    public void call(Object object) {
        items.addAll((Collection) object);
    }
}
