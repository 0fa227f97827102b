/*
 * Handles {font name=X}…{font} and the bare {bold}, {italic} and {underline} forms, each closed by
 * a tag of the same word; the expanded body is bracketed by startFont and stopFont on the current
 * output.
 */
package ug.payway.pattern;

public class FontDirectiveHandler extends DirectiveSupport
{
    @Override
    public boolean onDirective(IContext context)
    {
        StrCap font = new StrCap();
        Tag start = matchStart(context, "^font\\s+name=(\\S+)$", font);
        TagBody body = null;
        if(start != null)
        {
            body = start.matchEnd("font");
            // A start without a matching end still counts as handled, so the bare forms are not
            // tried.
            if(body == null) return true;
        }
        if(body == null) {
            start = matchStart(context, "^(bold|italic|underline)$", font);
            if(start == null) return false;
            body = start.matchEnd(font.getValue());
            if(body == null) return true;
        }
        context.getOutput().startFont(font.getValue());
        body.expand();
        context.getOutput().stopFont(font.getValue());
        return true;
    }
}
