package ug.payway.pattern;

public class WrapDirective extends DirectiveSupport {
	@Override
	public boolean onDirective(IContext context) {
		StrCap width = new StrCap();
		StrCap varName = new StrCap();
		// A variable operand, or a {/wrap} block body, is wrapped to the page width or to an
		// explicit width.
		Tag match = matchStart(context, "^wrap(?:\\s+width=(\\d+))?(?:\\s+(\\S+))?", width, varName);
		
		if (match == null)
			return false;
		
		MemoryBuffer buffer = new MemoryBuffer();
		
		if (!varName.isEmpty()) {
			context.getResolver().resolveVariable(varName.getValue(), buffer);
		} else {
			if (!match.findAndExpandBody("wrap", buffer))
				return true;
		}
		
		int pageWidth = context.getOptions().getWidth();
		// Compensate for left offset on first line only
		int offset = getLeftOffset(context);
		int thisWidth;

		if (width.isEmpty()) {
			if (offset == -1)
				thisWidth = pageWidth;
			else
				thisWidth = pageWidth - offset;
		} else {
			thisWidth = width.getAsInt();
		}
		
		// Widths that are negative or wider than the page fall back to the page width. A width of
		// 0 is passed on as it is.
		wordWrap(thisWidth < 0 || thisWidth > pageWidth ? pageWidth : thisWidth, pageWidth, buffer.toString(), context.getOutput());
		return true;
	}
	
	
	/**
	 * Greedy word wrap. The first line gets the narrower width, and all later lines use pageWidth.
	 * Existing line breaks are kept, and whitespace at break points is dropped. For example, with
	 * width 5, "ab cd ef" gives "ab cd" then "ef".
	 */
	void wordWrap(int width, int pageWidth, String value, IBuffer output) {
		int min = 0;
		int max = value.length();
		int right;
		
		while (min < max) {
			// Seek max width
			for (right = min; right < max && right-min < width; right++) {
				if (PatternUtils.isCrOrLf(value.charAt(right)))
					break;
			}

			// The rest of the text fits when the scan reaches the end, so it is emitted in full.
			if (right >= max) {
				output.append(value.substring(min, max));
				break;
			}
			
			if (PatternUtils.isCrOrLf(value.charAt(right))) {
				output.append(value.substring(min, right));
				
				while (right < max && PatternUtils.isCrOrLf(value.charAt(right))) {
					output.append(value.charAt(right));
					right++;
				}
				
				// Trim leading tabs and spaces
				for (min = right; min < max && PatternUtils.isTabOrSpace(value.charAt(min)); min++);
				// Next line will represent full width as our purpose was to compensate for offset on first line only
				width = pageWidth;
			} else {
				if (PatternUtils.isTabOrSpace(value.charAt(right))) {
					// Trim trailing tabs and spaces
					int end = right;
					
					// Steps back over trailing whitespace to find the start of the run, so the
					// line excludes it.
					for (int i = right; i > 0 && PatternUtils.isTabOrSpace(value.charAt(i)); i--)
						end = i;
				
					// Trim leading tabs and spaces
					while (right < max && PatternUtils.isTabOrSpace(value.charAt(right)))
						right++;

					output.append(value.substring(min, end));
					output.append('\n');
					// Next line will represent full width as our purpose was to compensate for offset on first line only
					width = pageWidth;
					min = right;
				} else {
					// Seek break point
					int i;
					
					for (i = right; i > min && !PatternUtils.isTabOrSpace(value.charAt(i)); i--);
					
					// No space within the line, so the word is hard-split at the width boundary.
					if (i == min) {
						output.append(value.substring(min, right));
						output.append('\n');
						// Next line will represent full width as our purpose was to compensate for offset on first line only
						width = pageWidth;
						min = right;
						continue;
					}

					right = i;
					output.append(value.substring(min, right));
					output.append('\n');
					
					// Trim leading tabs and spaces
					for (min = right; min < max && PatternUtils.isTabOrSpace(value.charAt(min)); min++);
					// Next line will represent full width as our purpose was to compensate for offset on first line only
					width = pageWidth;
				}
			}
		}
	}
}
