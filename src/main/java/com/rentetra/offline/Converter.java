/*
 * Base for mapping a model P to a result R; the list variant maps element by element and turns
 * null into an empty list.
 */
package com.rentetra.offline;

import java.util.ArrayList;
import java.util.List;

public abstract class Converter<R, P> {
    public abstract R convert(P model);

    public List<R> convert(List<P> modelList) {
        List<R> result = new ArrayList<>();
        if (modelList != null) {
            for (P model : modelList) {
                result.add(convert(model));
            }
        }
        return result;
    }
}
