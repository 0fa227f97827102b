package com.rentetra.event;

import com.rentetra.data.IPopularItem;

import java.util.List;

/**
 * This event fire if order top operators list was changed
 */
public class TopOperatorChanged {
    List<IPopularItem> popularItems;
    /**
     * The list is kept by reference and not copied, so later edits show through.
     */
    public TopOperatorChanged(List<IPopularItem> popularItems){
        this.popularItems = popularItems;
    }

    public List<IPopularItem> getPopularItems() {
        return popularItems;
    }
}
