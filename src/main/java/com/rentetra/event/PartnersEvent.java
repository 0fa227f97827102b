package com.rentetra.event;

import com.rentetra.api.IPartner;

import java.util.List;

/**
 * This event happen when we get new list of partners
 */
public class PartnersEvent extends Event {
    List<IPartner> partners;
    /**
     * The list is kept by reference and not copied, so later changes show through.
     */
    public PartnersEvent(List<IPartner> partners){
        this.partners = partners;
    }

    public List<IPartner> getPartners() {
        return partners;
    }
}
