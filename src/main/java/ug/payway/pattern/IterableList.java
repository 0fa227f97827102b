package ug.payway.pattern;

import java.util.Iterator;

/**
 * Adapts any Iterable to IList, wrapping the selected element in a ReflectiveResolver so its
 * members can be looked up by name. Counting and selecting both iterate the source from the start,
 * so the Iterable must allow repeated iteration, and each call costs time in proportion to the
 * position.
 */
public class IterableList implements IList {
    private final String m_Name;
    private final Iterable m_Target;
    private int m_Index;
    private IResolver m_Current;

    public IterableList(String name, Iterable list) {
        m_Name = name;
        m_Target = list;
    }

    @Override
    public String getName() {
        return m_Name;
    }

    @Override
    public int getCount() {
        int i = 0;
        for (Object row : m_Target) {
            i++;
        }
        return i;
    }

    /**
     * An index past the end, or a null element, leaves no current row, so getCurrentRow returns
     * EmptyResolver.Instance; the index is stored as given.
     */
    @Override
    public void setIndex(int index) {
        int i = 0;
        Object row = null;
        for (Object r : m_Target) {
            if (i == index) {
                row = r;
                break;
            }
            i++;
        }

        m_Current = row == null ? null : new ReflectiveResolver(row);
        m_Index = index;
    }

    @Override
    public int getIndex() {
        return m_Index;
    }

    @Override
    public IResolver getCurrentRow() {
        return m_Current == null ? EmptyResolver.Instance : m_Current;
    }
}
