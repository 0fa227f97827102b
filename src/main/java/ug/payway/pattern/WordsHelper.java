package ug.payway.pattern;

import java.math.BigDecimal;

/**
 * Spells a number in English words: "1234.5" gives "one thousand two hundred thirty-four point
 * five". English is the only language it knows, so the language asked for is not read.
 */
public class WordsHelper implements IWordsHelper {
    private static final String[] ONES = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
            "nineteen" };
    private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty",
            "ninety" };
    /**
     * A long has at most seven groups of three digits, so the scales end at quintillion.
     */
    private static final String[] SCALES = { "", " thousand", " million", " billion", " trillion", " quadrillion",
            " quintillion" };

    @Override
    public String toWords(double value, String lang) {
        // valueOf goes through the double's shortest decimal text, so 0.1 stays "0.1". Stripping
        // zeros turns 2.50 into 2.5, which avoids a trailing "zero".
        BigDecimal number = BigDecimal.valueOf(value).stripTrailingZeros();
        StringBuilder words = new StringBuilder();
        if (number.signum() < 0) {
            words.append("minus ");
            number = number.negate();
        }
        // Truncates toward zero; the sign was already spelled above.
        long whole = number.longValue();
        words.append(spell(whole));

        // For 1234.5 this gives "0.5", which is spelled " point five". A whole number gives "0",
        // so no "point" is added.
        String fraction = number.subtract(BigDecimal.valueOf(whole)).toPlainString();
        if (fraction.startsWith("0.")) {
            words.append(" point");
            for (char digit : fraction.substring(2).toCharArray())
                words.append(' ').append(ONES[digit - '0']);
        }
        return words.toString();
    }

    private static String spell(long number) {
        if (number == 0)
            return ONES[0];
        String words = "";
        // Three-digit groups are taken from the right and prepended; zero groups are skipped, so
        // 1000005 gives "one million five".
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int group = (int) (number % 1000);
            if (group != 0)
                words = spellGroup(group) + SCALES[scale] + (words.isEmpty() ? "" : " " + words);
        }
        return words;
    }

    private static String spellGroup(int number) {
        StringBuilder words = new StringBuilder();
        // 115 gives "one hundred fifteen", 40 gives "forty", 42 gives "forty-two".
        if (number >= 100) {
            words.append(ONES[number / 100]).append(" hundred");
            number %= 100;
            if (number != 0)
                words.append(' ');
        }
        if (number >= 20) {
            words.append(TENS[number / 10]);
            if (number % 10 != 0)
                words.append('-').append(ONES[number % 10]);
        } else if (number != 0) {
            words.append(ONES[number]);
        }
        return words.toString();
    }
}
