/*
 * Handles {line}, with optional width=N and fill=S, by appending the fill string once per column;
 * the options' paper width and fill apply when these are not given.
 */
package ug.payway.pattern;

public class LineDirectiveHandler extends DirectiveSupport
{
    @Override
    public boolean onDirective(IContext context)
    {
        StrCap width = new StrCap();
        StrCap fill = new StrCap();
        Tag start = matchStart(context, "^line(?:\\s+width=(\\d+))?(?:\\s+fill=(\\S+))?", width, fill);
        if (start == null) return false;

        int paperWidth =  context.getOptions().getWidth();
        int lineWidth = paperWidth;

        if (!width.isEmpty()) {
            lineWidth = width.getAsInt();
        }

        // A requested width is clamped to the paper, so width=50 on a 40-column paper draws 40
        // fills, while width=0 draws nothing.
        if (lineWidth > paperWidth)
        {
            lineWidth = paperWidth;
        }

        String fillString = context.getOptions().getFill();
        if (!fill.isEmpty())
        {
            fillString = fill.getValue();
        }

        // The fill is repeated whole, so a two-character fill over 10 columns gives 20 characters.
        while (lineWidth-- > 0)
        {
            context.getOutput().append(fillString);
        }

        return true;
    }
}
