package ug.payway.pattern;

/**
 * Cursor over named rows: set the index, then read that row's resolver.
 */
public interface IList {
    String getName();

    int getCount();

    void setIndex(int value);

    int getIndex();

    IResolver getCurrentRow();
}
