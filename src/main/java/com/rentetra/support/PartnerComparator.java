/*
 * Orders partners by name split at '@': the part before the first '@' is compared first, then the
 * part after it, with null partners sorting before all others.
 */
package com.rentetra.support;

import com.rentetra.api.IPartner;

import java.util.Comparator;

import org.apache.commons.lang.ObjectUtils;

public class PartnerComparator implements Comparator<IPartner> {

    @Override
    public int compare(IPartner lhs, IPartner rhs) {
        // Same reference, including both null, compares equal.
        if (lhs == rhs) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        String v1n = null;
        String v1i = null;
        String v2n = null;
        String v2i = null;
        if (lhs.getName() != null) {
            // Example: "shop@north" gives name "shop" and suffix "north"; for "a@b@c" only "b" is
            // used as the suffix and "c" is ignored.
            String[] tmp = lhs.getName().split("@");
            v1n = tmp[0];
            if (tmp.length > 1) {
                v1i = tmp[1];
            }
        }
        if (rhs.getName() != null) {
            String[] tmp = rhs.getName().split("@");
            v2n = tmp[0];
            if (tmp.length > 1) {
                v2i = tmp[1];
            }
        }
        // ObjectUtils.compare puts a null part before any non-null part, so a name without '@'
        // sorts before the same name with a suffix.
        int res = ObjectUtils.compare(v1n, v2n);
        if (res == 0) {
            res = ObjectUtils.compare(v1i, v2i);
        }
        return res;
    }
    
}
