/*
 * Handles {money var} and a body form. The value, taken from the variable or from the expanded
 * body, is written to the output with the options' thousands separator placed inside each number.
 * Text around the numbers is copied unchanged, so currency and minus signs remain.
 */
package ug.payway.pattern;

public class MoneyDirective extends DirectiveSupport
{
    @Override
    public boolean onDirective(IContext context)
    {
        StrCap name = new StrCap();
        Tag start = matchStart(context, "^money(?:\\s+(\\S+))?", name);
        if (start == null) return false;

        MemoryBuffer data = new MemoryBuffer();

        if (!name.isEmpty()) {
            context.getResolver().resolveVariable(name.getValue(), data);
        } else {
            // With no variable name the body is expanded into the scratch buffer; a false return
            // ends the directive with nothing written.
            if (!start.findAndExpandBody("money", data)) {
                return true;
            }
        }

        format(data.toString(), context.getOutput(), context.getOptions().getThousandsSeparator());
        return true;
    }

    /**
     * Treats each run of digits with at most one period as a number. A separator goes before an
     * integer-part digit, other than the first, when the count of digits from it to the period is
     * a multiple of three. With a space separator, 1234567.89 becomes 1 234 567.89, and digits
     * after the period are never grouped.
     */
    void format(String source, IBuffer buffer, String separator)
    {
        int length = source.length();
        int i = 0;
        while (i < length)
        {
            if (!PatternUtils.IsDigit(source.charAt(i)))
            {
                buffer.append(source.charAt(i));
                i++;
                continue;
            }
            //Looks like we have a number. Looking for period:
            int periodIndex = -1;
            int j = i;
            for (; j < length; j++)
            {
                if (source.charAt(j) == '.')
                {
                    // A second period ends the number, so 1.2.3 is read as 1.2, then a plain
                    // period, then 3.
                    if (periodIndex != -1) break;
                    periodIndex = j;
                } else
                if (!PatternUtils.IsDigit(source.charAt(j)))
                {
                    break;
                }
            }
            int endIndex = j;
            // m is where the integer part ends: the period, or the end of the run when there is
            // none.
            int m = periodIndex != -1 ? periodIndex : endIndex;
            int k;
            for (k = i; k < endIndex; k++)
            {
                // Separators go into the integer part only, every three digits from the period
                if ((periodIndex == -1 || k < periodIndex) && k > i && (m - k) % 3 == 0)
                    buffer.append(separator);
                buffer.append(source.charAt(k));
            }
            // Resume at the character that ended the number; it is copied as plain text next.
            i = k;
        }
    }
}
