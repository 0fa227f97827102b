/*
 * Handles the words directive. The number comes from a named variable or, without one, from
 * expanding the body up to {/words}. The helper renders it in words with the optional format, and
 * a missing closing tag outputs nothing.
 */
package ug.payway.pattern;

public class WordsDirective extends DirectiveSupport {
	private IWordsHelper wordsHelper;
	
	
	public WordsDirective(IWordsHelper wordsHelper) {
		super();
		this.wordsHelper = wordsHelper;
	}


	@Override
	public boolean onDirective(IContext context) {
		StrCap format = new StrCap();
		StrCap varName = new StrCap();
		Tag match = matchStart(context, "^words(?:\\s+format=\"([^\"]+)\")?(?:\\s+(\\S+))?", format, varName);

		if (match == null)
			return false;
		
		MemoryBuffer buffer = new MemoryBuffer();
		
		if (!varName.isEmpty()) {
			context.getResolver().resolveVariable(varName.getValue(), buffer);
		} else {
			if (!match.findAndExpandBody("words", buffer))
				return true;
		}
		
		String text = buffer.toString();
		double number;
		
		try {
			// For example "12.50" parses to 12.5, while "1,200" fails and is printed unchanged.
			number = Double.parseDouble(text);
		} catch (Exception e) {
			context.getOutput().append(text);
			return true;
		}
		
		String words = wordsHelper.toWords(number, format.getValue());
		context.getOutput().append(words);
		return true;
	}
	
}
