package com.norrovel.dating.connection.widget;

/**
 * Leaves space pixels below every row of a connections list (and above the first).
 */
public class SpaceItemDecoration extends com.norrovel.dating.browse.view.SpaceItemDecoration {

    public SpaceItemDecoration(int space) {
        // The spacing, in pixels, is handled entirely by the browse class.
        super(space);
    }
}
