/*
 * Resolver for a loop body that routes each lookup by prefix. Names starting with the loop name
 * and a dot go to the current row of the list, and names starting with $, the loop name and a dot
 * go to an internal set holding the index variable. Every other name falls through to the resolver
 * of the context that opened the loop. The row is read from the list at each call, so setIndex
 * must select one before row lookups.
 */
package ug.payway.pattern;

public class LoopVariable implements IResolver {
    private final String m_Name;
    private final IList m_Target;
    private final Variables m_InternalResolver = new Variables();
    /**
     * Added to the internal resolver by the constructor; the loop handler updates it for each
     * matched row.
     */
    IndexVariable indexVariable;
    private final IContext m_Context;

    public LoopVariable(IContext context, String name, IList list) {
        m_Context = context;
        m_Name = name;
        m_Target = list;
        m_InternalResolver.add(indexVariable = new IndexVariable());
    }

    public int getCount() {
        return m_Target.getCount();
    }

    /**
     * Moves the list's cursor, so every row lookup after this sees the new row.
     */
    public void setIndex(int value) {
        m_Target.setIndex(value);
    }

    @Override
    public boolean hasVariable(String name) {
        // With loop name item, item.price is looked up as price in the current row; the +1 strips
        // the name and dot.
        if (name.startsWith(m_Name + "."))
            return m_Target.getCurrentRow().hasVariable(name.substring(m_Name.length() + 1));
        // $item.x becomes x in the internal resolver; the +2 also strips the $.
        if (name.startsWith("$" + m_Name + "."))
            return m_InternalResolver.hasVariable(name.substring(m_Name.length() + 2));
        // Anything else, such as a plain total, goes to the enclosing context's resolver.
        return m_Context.getResolver().hasVariable(name);
    }

    @Override
    public void resolveVariable(String name, IBuffer buffer) {
        if (name.startsWith(m_Name + ".")) {
            m_Target.getCurrentRow().resolveVariable(name.substring(m_Name.length() + 1), buffer);
            return;
        }
        if (name.startsWith("$" + m_Name + ".")) {
            m_InternalResolver.resolveVariable(name.substring(m_Name.length() + 2), buffer);
            return;
        }
        m_Context.getResolver().resolveVariable(name, buffer);
    }

    @Override
    public boolean hasList(String name) {
        // Lists use the same three-way routing, so a row can expose a nested list as item.lines.
        if (name.startsWith(m_Name + "."))
            return m_Target.getCurrentRow().hasList(name.substring(m_Name.length() + 1));
        if (name.startsWith("$" + m_Name + "."))
            return m_InternalResolver.hasList(name.substring(m_Name.length() + 2));
        return m_Context.getResolver().hasList(name);
    }

    @Override
    public IList resolveList(String name) {
        if (name.startsWith(m_Name + "."))
            return m_Target.getCurrentRow().resolveList(name.substring(m_Name.length() + 1));
        if (name.startsWith("$" + m_Name + "."))
            return m_InternalResolver.resolveList(name.substring(m_Name.length() + 2));
        return m_Context.getResolver().resolveList(name);
    }

    public IndexVariable getIndexVariable() {
        return indexVariable;
    }
}
