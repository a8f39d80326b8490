package com.oblafen.ui.bottomsheet;

import b.c.b_2;

import java.util.Collection;
import java.util.List;

/**
 * Receives a collection and appends all of it to the list given at construction; the list is
 * mutated, not copied.
 */
final class PhotoListAppender implements b_2 {

    private final List items;

    private PhotoListAppender(List items) {
        this.items = items;
    }

    static b_2 of(List items) {
        return new PhotoListAppender(items);
    }

    @Override
    public void call(Object object) {
        items.addAll((Collection) object);
    }
}
