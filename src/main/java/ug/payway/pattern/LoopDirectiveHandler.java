/*
 * Handles {for x in list where cond}…{for}. It wraps the resolved list in a LoopVariable named x
 * and expands the body, with that as the resolver, once per row passing the optional condition. A
 * missing end tag, an unknown list or a bad condition ends the directive with no output.
 */
package ug.payway.pattern;

public class LoopDirectiveHandler extends DirectiveSupport {
    @Override
    public boolean onDirective(IContext context) {
        StrCap formalName = new StrCap();
        StrCap name = new StrCap();
        StrCap conditionDef = new StrCap();
        Tag start = matchStart(context, "^for\\s+(\\S+)\\s+in\\s+(\\S+)(?:\\s+where\\s+(.+))?", formalName, name, conditionDef);

        if (start == null) return false;

        TagBody body = start.matchEnd("for");
        if(body == null) return true;

        IList list = context.getResolver().resolveList(name.getValue());
        if(list == null) return true;

        LoopVariable var = new LoopVariable(context, formalName.getValue(), list);
        // The condition sees x.field of the current row and outer variables; without a where
        // clause it stays uncompiled.
        Condition condition = new Condition(var);

        if (!conditionDef.isEmpty() && !condition.compile(conditionDef.getValue()))
        {
            return true;
        }

        int count = var.getCount();
        for (int i = 0, hitCount = 0; i < count; i++) {
            var.setIndex(i);

            if (condition.matches())
            {
                // Counts matched rows, not positions: if only rows 1 and 3 of 0 to 3 match, it is
                // set to 0, then 1.
                var.getIndexVariable().setIndex(hitCount++);
                body.expand(var);
            }
        }
        return true;
    }
}
