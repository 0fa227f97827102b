package ug.payway.pattern;

/**
 * A loop's row number over the rows that passed its filter, from 0; read as {$x.i}.
 */
public class IndexVariable extends NamedVariable {
    private int m_Index;

    public IndexVariable() {
        super("i");
    }

    /**
     * Starts at 0 and keeps the last value it was set to until set again.
     */
    public void setIndex(int value) {
        m_Index = value;
    }

    @Override
    public void append(IBuffer buffer) {
        buffer.append(m_Index);
    }
}
