/*
 * Static comparison for articles, usable as a Comparator through a method reference such as
 * Articles::compare.
 */
package com.obdaro.mlndata.content.util;

import com.obdaro.mlndata.content.Article;

public final class Articles {

    private Articles() {
    }

    /**
     * Higher priority first, then lower order.
     */
    public static int compare(Article a, Article b) {
        // Operands are swapped so larger priorities come first: a at priority 3 against b at 0
        // gives a negative result.
        int byPriority = b.getPriority().compareTo(a.getPriority());
        return byPriority != 0 ? byPriority : a.getOrder().compareTo(b.getOrder());
    }
}
