/*
 * Handles {if cond}…{if} and {unless cond}…{unless}. The condition is compiled against the
 * context's resolver, and the body expands when if finds it true or unless finds it false.
 */
package ug.payway.pattern;

public class IfDirectiveHandler extends DirectiveSupport
{
    @Override
    public boolean onDirective(IContext context)
    {
        StrCap command = new StrCap();
        StrCap condition = new StrCap();
        Tag start = matchStart(context, "^(if|unless)\\s+(.+)", command, condition);
        if (start == null) return false;
        TagBody body = start.matchEnd(command.getValue());
        if (body == null) return true;
        boolean result;

        Condition cond = new Condition(context.getResolver());
        // A condition that fails to compile consumes the directive and expands nothing.
        if (!cond.compile(condition.getValue()))
        {
            return true;
        }

        result = cond.matches();

        if((command.getValue().equals("unless") && !result) || (command.getValue().equals("if") && result))
            body.expand();
        return true;
    }
}
