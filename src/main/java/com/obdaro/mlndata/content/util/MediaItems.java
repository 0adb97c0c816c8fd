/*
 * Guava predicate that keeps media items of one MediaType, so collections of items can be filtered
 * down to a single kind of media.
 */
package com.obdaro.mlndata.content.util;

import com.obdaro.mlndata.content.impl.MediaItem;
import com.google.common.base.Predicate;

public final class MediaItems {

    private MediaItems() {
    }

    public static class MediaItemOfTypePredicate implements Predicate<MediaItem> {
        private final MediaItem.MediaType type;

        public MediaItemOfTypePredicate(MediaItem.MediaType type) {
            this.type = type;
        }

        @Override
        public boolean apply(MediaItem item) {
            // Identity comparison is enough because each enum constant is a single instance.
            return item.getType() == type;
        }
    }
}
