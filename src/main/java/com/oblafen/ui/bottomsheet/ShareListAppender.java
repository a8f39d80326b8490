package com.oblafen.ui.bottomsheet;

import b.c.b_2;

import java.util.Collection;
import java.util.List;

/**
 * Receives a collection and appends all of it to the list given at construction.
 */
final class ShareListAppender implements b_2 {

    private final List items;

    private ShareListAppender(List items) {
        this.items = items;
    }

    static b_2 of(List items) {
        return new ShareListAppender(items);
    }

    @Override
    public void call(Object object) {
        items.addAll((Collection) object);
    }
}
