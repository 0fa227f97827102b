package ug.payway.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers a directive to each handler in the order they were added; the first that accepts it
 * wins.
 */
public class ContainerDirectiveHandler implements IDirectiveHandler {
    private final List<IDirectiveHandler> m_Handlers = new ArrayList<IDirectiveHandler>();

    public void add(IDirectiveHandler handler) {
        m_Handlers.add(handler);
    }

    @Override
    public boolean onDirective(IContext context) {
        // Order matters: the first handler that accepts hides all later ones. Returns false when
        // no handler accepts, including when none were added.
        for (IDirectiveHandler handler : m_Handlers) {
            if (handler.onDirective(context))
                return true;
        }
        return false;
    }
}
