/*
 * Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (chthai64/SwipeRevealLayout 1.4.x),
 * which is not served by Maven Central. It remembers, by item id, whether each row's
 * SwipeRevealLayout is open, so a recycled layout shows the state of the item it is bound to.
 */
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub has no openOnlyOne option and no locking or saved-state methods, which the library's
 * helper offers.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private final Map<String, SwipeRevealLayout> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());

    /**
     * Binds a layout to an item id: the layout takes the item's saved state, and later drags
     * update that state.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        // A recycled layout stops speaking for the id it was bound to before.
        synchronized (layouts) {
            layouts.values().remove(swipeLayout);
            layouts.put(id, swipeLayout);
        }
        swipeLayout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onOpened(SwipeRevealLayout layout) {
                openStates.put(id, true);
            }

            @Override
            public void onClosed(SwipeRevealLayout layout) {
                openStates.put(id, false);
            }
        });
        Boolean open = openStates.get(id);
        if (open != null && open) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    /** Closes the layout bound to the id, animated, and records it as closed. */
    public void closeLayout(String id) {
        openStates.put(id, false);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
