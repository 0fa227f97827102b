/*
 * Base for variables whose name is fixed at construction; subclasses only supply how the value is
 * appended.
 */
package ug.payway.pattern;

public abstract class NamedVariable implements IVariable {
    private String m_Name;

    protected NamedVariable(String name) {
        m_Name = name;
    }

    @Override
    public String getName() {
        return m_Name;
    }
}
