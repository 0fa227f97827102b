/*
 * Base for directive handlers. It matches a directive body against a regex and copies the groups
 * into capture holders. It also measures how far the output has run since the last line break,
 * walking from a context up through its parents.
 */
package ug.payway.pattern;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DirectiveSupport implements IDirectiveHandler {
    /**
     * The regex is compiled on each call and applied with find, so callers anchor it with ^. Group
     * i goes to captures[i-1], extra groups are dropped, and an optional group that took no part
     * sets null; returns null on no match.
     */
    protected Tag matchStart(IContext context, String regex, ICapture... captures)
    {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(context.getBody());
        if (matcher.find()) {
            int groupCount = matcher.groupCount();
            for (int i = 1; i <= groupCount; i++) {
                if(i - 1 < captures.length)
                captures[i - 1].setValue(matcher.group(i));
            }
            return new Tag(context);
        }
        return null;
    }

    /**
     * Adds the whole output length of each context without CR or LF, then adds lastIndexOfAny of
     * the first output that has one; with MemoryBuffer a child "xy" under a parent "ab\ncd" gives
     * 2 + 2 = 4.
     */
    protected int getLeftOffset(IContext context){
        int left = 0;
        while (context != null){
            int ind = context.getOutput().lastIndexOfAny('\r','\n');
            if(ind != -1){
                left += ind;
                break;
            }
            left += context.getOutput().getLength();
            context = context.getParent();
        }
        return left;
    }
}
