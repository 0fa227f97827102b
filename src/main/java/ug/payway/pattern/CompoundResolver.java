package ug.payway.pattern;

/**
 * Asks each resolver in turn; the first that knows a name answers for it.
 */
public class CompoundResolver implements IResolver {
    private final IResolver[] m_Resolvers;

    public CompoundResolver(IResolver... resolvers) {
        // The array order is the priority: earlier resolvers win for a name known to several.
        m_Resolvers = resolvers;
    }

    @Override
    public boolean hasVariable(String name) {
        for (IResolver resolver : m_Resolvers) {
            if (resolver.hasVariable(name))
                return true;
        }
        return false;
    }

    @Override
    public void resolveVariable(String name, IBuffer buffer) {
        // Only the first resolver that knows the name writes; when none does, the buffer is left
        // untouched.
        for (IResolver resolver : m_Resolvers) {
            if (resolver.hasVariable(name)) {
                resolver.resolveVariable(name, buffer);
                return;
            }
        }
    }

    @Override
    public boolean hasList(String name) {
        for (IResolver resolver : m_Resolvers) {
            if (resolver.hasList(name))
                return true;
        }
        return false;
    }

    @Override
    public IList resolveList(String name) {
        for (IResolver resolver : m_Resolvers) {
            if (resolver.hasList(name))
                return resolver.resolveList(name);
        }
        // Null when no resolver has the list.
        return null;
    }
}
