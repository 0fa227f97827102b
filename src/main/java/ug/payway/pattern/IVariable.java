package ug.payway.pattern;

/**
 * Named value that writes itself into a buffer when appended.
 */
public interface IVariable {
    String getName();
    void append(IBuffer buffer);
}
