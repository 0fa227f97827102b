/*
 * Expands the body of {has name}…{has} only when the resolver reports that variable, and for {has
 * no name} only when it does not; with no end tag the directive is consumed without output.
 */
package ug.payway.pattern;

public class HasDirectiveHandler extends DirectiveSupport
{
    @Override
    public boolean onDirective(IContext context)
    {
        StrCap cond = new StrCap();
        StrCap name = new StrCap();
        Tag start = matchStart(context, "^has(?:\\s+(no))?\\s+(\\S+)", cond, name);
        if (start == null) return false;
        TagBody body = start.matchEnd("has");
        if (body == null) return true;

        boolean has = context.getResolver().hasVariable(name.getValue());
        if(!cond.isEmpty()) has = !has;
        if(has)
            body.expand();

        return true;
    }
}
