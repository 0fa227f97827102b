/*
 * Drives the IExpander from the app's RoboGuice injector, first against real printer drivers from
 * PrinterRegistry, then on single rules. Driver tests compare the exact bytes of the driver's own
 * buffer, so layout and control codes both count. Rule tests go through expand into a MemoryBuffer
 * and compare plain strings.
 */
package ug.payway.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import ug.payway.printer.IPrinterDriver;
import ug.payway.printer.PrinterRegistry;

/**
 * The PatternService that RenteTraModule binds expands a receipt pattern into a driver's
 * buffer; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternServiceTest {
    /**
     * Element of the TxArgs list; the pattern reads a.Name, a.Value and a.Printable through these
     * public getters, and the where clause drops any Arg with printable false.
     */
    public static class Arg {
        private final String name;
        private final String value;
        private final boolean printable;

        Arg(String name, String value, boolean printable) {
            this.name = name;
            this.value = value;
            this.printable = printable;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isPrintable() {
            return printable;
        }
    }

    /** The expander the app's module binds, with its words helper and image resolver. */
    private static IExpander service() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IExpander.class);
    }

    /**
     * Reads the arguments as name, value, name, value, so ("Count", 12) adds one variable; an odd
     * count has no value for the last name and throws.
     */
    private static Variables variables(Object... nameValues) {
        Variables vars = new Variables();
        for (int i = 0; i < nameValues.length; i += 2)
            vars.add(new SimpleVariable((String) nameValues[i], nameValues[i + 1]));
        return vars;
    }

    /**
     * No driver name is given and the width reaches the expander only through the properties, so
     * {line}, {wrap} and alignment measure against it.
     */
    private static String expand(String pattern, int width, Variables vars) {
        MemoryBuffer out = new MemoryBuffer();
        service().expand(pattern, vars, out, new DefaultOptions(null, new IPrinterDriver.IProperties() {
            @Override
            public int getWidth() {
                return width;
            }
        }));
        return out.toString();
    }

    @Test
    public void receiptPatternIsExpandedIntoTheDriversBuffer() {
        // Amount 1234567 exceeds 1000 and Customer is not empty, so the Total line prints; Paid is
        // false, so UNPAID prints.
        Variables vars = variables("Customer", "0772123456", "Amount", 1234567, "Paid", false,
                "Note", "Thank you for paying with us, please keep this receipt");
        // The pin Arg is not printable, so only account and meter are listed, numbered 0 and 1:
        // the index counts only items that pass the filter.
        vars.add(new IterableList("TxArgs", Arrays.asList(new Arg("account", "12345", true),
                new Arg("pin", "9999", false), new Arg("meter", "A-77", true))));
        // copies is set to 1 and then raised to 2; the right block is 12 wide, so copies=2 (8
        // characters) gets 4 leading spaces.
        String pattern = "{set copies = 1}\n"
                + "{set copies ++}\n"
                + "{align center}\n"
                + "RECEIPT\n"
                + "{/align}\n"
                + "{line}\n"
                + "Customer: {Customer}\n"
                + "{has no Missing}\n"
                + "no Missing var\n"
                + "{/has}\n"
                + "{if Amount > 1000 and Customer != \"\"}Total: {money Amount} UGX\n{/if}\n"
                + "{unless Paid}UNPAID\n{/unless}\n"
                + "{for a in TxArgs where a.Printable}\n"
                + "{$a.i}. {a.Name}: {a.Value}\n"
                + "{/for}\n"
                + "In words: {wrap}{words Amount}{/wrap}\n"
                + "{font name=mini}Note: {wrap Note}{/font}\n"
                + "{line width=10 fill==}\n"
                + "{align right width=12}copies={copies}{/align}";

        // This driver's page is 32 columns in its normal font: RECEIPT gets 12 spaces before and
        // 13 after, and {line} prints 32 dashes.
        IPrinterDriver driver = new PrinterRegistry().getDriver("NexGoN5");
        IBuffer buffer = driver.newBuffer();
        service().expand(pattern, vars, buffer, new DefaultOptions(driver.getName(), driver.getProperties()));

        String expected = "            RECEIPT             \n"
                + "--------------------------------\n"
                + "Customer: 0772123456\n"
                + "no Missing var\n"
                + "Total: 1,234,567 UGX\n"
                + "UNPAID\n"
                + "0. account: 12345\n"
                + "1. meter: A-77\n"
                + "In words: one million two\n"
                + "hundred thirty-four thousand\n"
                + "five hundred sixty-seven\n"
                // Wrapped at 48 columns: the mini font's width on this driver.
                + "Note: Thank you for paying with us, please keep\n"
                + "this receipt\n"
                + "==========\n"
                + "    copies=2";
        assertArrayEquals(expected.getBytes(StandardCharsets.US_ASCII), buffer.toByteArray());
    }

    @Test
    public void logoIsPrintedAsBitImageBands() {
        IPrinterDriver driver = new PrinterRegistry().getDriver("M350");
        IBuffer buffer = driver.newBuffer();
        service().expand("{logo name=pwrl}", variables(), buffer, new DefaultOptions(driver.getName(), driver.getProperties()));

        // The 16x16 logo is one band: ESC * 33 with its width, 3 bytes a column, then a line feed.
        byte[] out = buffer.toByteArray();
        // The first two bytes, 27 and 64, are ESC @; the band then gives mode 33 and the width as
        // low byte 16 and high byte 0.
        assertArrayEquals(new byte[] { 27, 64, 0x1b, '*', 33, 16, 0 }, Arrays.copyOf(out, 7));
        // That totals 60 bytes: 7 of header, 48 of column data, the line feed, and four more after
        // the band.
        assertEquals(7 + 16 * 3 + 1 + 2 + 2, out.length);
    }

    @Test
    public void conditionSyntax() {
        Variables vars = variables("Count", 12, "Name", "bob", "Paid", "yes", "Zero", 0);
        // Each case pairs a condition with its expected result; symbol and word forms of and, or
        // and not are both accepted, text may be in either quote, and 12 equals '12'.
        Object[][] cases = {
                { "Count > 9", true }, { "Count <= 9", false }, { "Count == '12'", true },
                { "Name == \"bob\" && !Zero", true }, { "Name < 'carl'", true }, { "Name != bob", true },
                { "not (Paid and Zero) or Missing", true }, { "Paid and Missing", false }, { "Zero || Name", false },
        };
        for (Object[] c : cases) {
            Condition condition = new Condition(vars);
            assertTrue((String) c[0], condition.compile((String) c[0]));
            assertEquals((String) c[0], c[1], condition.matches());
        }
        // Each of these fails to compile: a missing operand, an unclosed bracket or quote, =>
        // instead of >=, two operands with no operator, and empty text.
        for (String bad : new String[] { "Count >", "(Count", "Count => 1", "'open", "Count Name", "" })
            assertFalse(bad, new Condition(vars).compile(bad));
        // A condition that does not compile hides the body of {if} and of {unless}.
        assertEquals("ab", expand("a{if Count >}X{/if}{unless (}Y{/unless}b", 32, vars));
    }

    @Test
    public void wrappingAtWidth() {
        Variables vars = variables("Text", "aaa bbb ccc ddd", "Long", "abcdefghijklmno");
        // width=8 overrides the page width of 10: aaa bbb fills 7 columns, and adding ccc would
        // need 11.
        assertEquals("aaa bbb\nccc ddd", expand("{wrap width=8 Text}", 10, vars));
        // The first line is shortened by the text before it; a word longer than the line is split.
        assertEquals("> aaa\nbbb ccc\nddd", expand("> {wrap Text}", 8, vars));
        assertEquals("abcdefgh\nijklmno", expand("{wrap Long}", 8, vars));
        // A rest one character wider than the line is wrapped too.
        assertEquals("aaaa\nbbbb", expand("{wrap width=8}aaaa bbbb{/wrap}", 10, vars));
        // Widths over the page fall back to the page width.
        assertEquals("aaa bbb\nccc ddd", expand("{wrap width=99}{Text}{/wrap}", 8, vars));
    }

    @Test
    public void moneyFormatting() {
        // Sum is given as a string, and its three decimals survive formatting unchanged.
        Variables vars = variables("Sum", "1234567.891", "Neg", -1000, "Small", 999, "Text", "12345 and 1234.5.6");
        // Grouping applies only to the integer part; -1000 keeps its sign and 999 needs no
        // separator.
        assertEquals("1,234,567.891 -1,000 999", expand("{money Sum} {money Neg} {money Small}", 32, vars));
        // In block form each number inside the text is formatted: 12345 becomes 12,345, and in
        // 1234.5.6 only the leading 1234 is grouped.
        assertEquals("12,345 and 1,234.5.6", expand("{money}{Text}{/money}", 32, vars));
        assertEquals("1'234'567.891", expand("{set thousandsSeparator = '}\n{money Sum}", 32, vars));
    }

    @Test
    public void numbersInWords() {
        // Big is passed as a long, and Dec's fraction is read digit by digit as point two five.
        Variables vars = variables("Zero", 0, "Neg", -15, "Dec", 1005.25, "Big", 2000000040L);
        assertEquals("zero, minus fifteen, one thousand five point two five, two billion forty",
                expand("{words Zero}, {words Neg}, {words Dec}, {words Big}", 200, vars));
    }
}
