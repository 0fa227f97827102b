package ug.payway.pattern;

/**
 * Converts a number into words in the given language.
 */
public interface IWordsHelper {
    String toWords(double value, String lang);
}
