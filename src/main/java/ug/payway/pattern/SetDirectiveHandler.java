/*
 * Handles a set directive of key, operator and optional value. "=" stores the value in the context
 * options, "++" and "--" add or subtract one, and any other operator is consumed with no effect.
 */
package ug.payway.pattern;

public class SetDirectiveHandler extends DirectiveSupport {
	@Override
	public boolean onDirective(IContext context) {
		StrCap key = new StrCap();
		StrCap op = new StrCap();
		StrCap value = new StrCap();
		Tag match = matchStart(context, "^set\\s+(\\S+)\\s+(\\S+)(?:\\s+(.+))?", key, op, value);
		
		if (match == null)
			return false;
		
		match.consumeTrailingCrLf();
		
		if (op.getValue().equals("="))
			context.getOptions().setValue(key.getValue(), value.getValue());
		else if (op.getValue().equals("++"))
			change(key.getValue(), context.getOptions(), +1);
		else if (op.getValue().equals("--"))
			change(key.getValue(), context.getOptions(), -1);
		
		return true;
	}


	private void change(String key, IOptions options, int delta) {
		// A missing key is left unset, and a non-numeric stored value throws
		// NumberFormatException.
		String value= options.getValue(key);
		
		if (value != null)
			options.setValue(key, Integer.toString(Integer.parseInt(value) + delta));
	}
	
}
