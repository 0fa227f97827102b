package ug.payway.pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * {align left|center|right [width=N]}...{/align}: each line of the body is padded to the width
 * (the page width when none is given or when it is wider) with the options' left and right
 * paddings. Inside the block the width is the aligned width, so {line} and {wrap} fit it.
 */
public class AlignDirectiveHandler extends DirectiveSupport {
    @Override
    public boolean onDirective(IContext context) {
        StrCap align = new StrCap();
        StrCap width = new StrCap();
        // Returns false on no match so that other directive handlers can try; the width takes
        // digits only.
        if (matchStart(context, "^align\\s+(left|center|right)(?:\\s+width=(\\d+))?$", align, width) == null)
            return false;

        int pageWidth = context.getOptions().getWidth();
        // The width is capped at the page width: width=50 on a 32-column page gives 32.
        int alignWidth = width.isEmpty() ? pageWidth : Math.min(width.getAsInt(), pageWidth);

        AlignBuffer buffer = new AlignBuffer(context.getOutput(), align.getValue(), alignWidth, context.getOptions());
        // Same body, pattern and index as the outer context, but output goes to the buffer and the
        // options report the aligned width.
        IContext inner = new Context(context.getParent(), context.getBody(), context.getPattern(), context.getIndex(),
                context.getResolver(), buffer, new WidthOverride(context.getOptions(), alignWidth), context.getExpander());
        TagBody body = new Tag(inner).matchEnd("align");
        // Copied back so the outer expansion resumes after {/align}, or after the consumed text
        // when the tag is unclosed.
        context.setIndex(inner.getIndex());
        // Unclosed tag is consumed without output.
        if (body == null) return true;

        body.expand();
        // The last line gets its padding but no newline of its own.
        buffer.flush(false);
        return true;
    }

    /**
     * Holds the text and font changes of the current line until its end, then writes them to the
     * target between the paddings. Images end the line and pass straight through.
     */
    private static class AlignBuffer extends ProxyBuffer {
        private interface IPart {
            void writeTo(IBuffer target);
        }

        private final String m_Align;
        private final int m_Width;
        private final IOptions m_Options;
        private final List<IPart> m_Parts = new ArrayList<IPart>();
        private int m_LineLength;

        AlignBuffer(IBuffer target, String align, int width, IOptions options) {
            super(target);
            m_Align = align;
            m_Width = width;
            m_Options = options;
        }

        @Override
        public void append(Object value) {
            MemoryBuffer text = new MemoryBuffer();
            text.append(value);
            String rest = text.toString();
            int nl;
            // Each newline ends a line: the text before it is padded and written with the newline.
            while ((nl = rest.indexOf('\n')) != -1) {
                addText(rest.substring(0, nl));
                flush(true);
                rest = rest.substring(nl + 1);
            }
            addText(rest);
        }

        private void addText(final String text) {
            if (text.isEmpty())
                return;
            // Carriage returns take no column, so they are not counted.
            m_LineLength += text.replace("\r", "").length();
            m_Parts.add(new IPart() {
                public void writeTo(IBuffer target) {
                    target.append(text);
                }
            });
        }

        @Override
        public void append(IMonoImage image) {
            // An image ends the current line without a newline and goes to the target unbuffered.
            flush(false);
            super.append(image);
        }

        @Override
        public void startFont(final String fontId) {
            m_Parts.add(new IPart() {
                public void writeTo(IBuffer target) {
                    target.startFont(fontId);
                }
            });
        }

        @Override
        public void stopFont(final String fontId) {
            m_Parts.add(new IPart() {
                public void writeTo(IBuffer target) {
                    target.stopFont(fontId);
                }
            });
        }

        /**
         * The block counts as starting a line of its own.
         */
        @Override
        public int lastIndexOfAny(char... chars) {
            return m_LineLength;
        }

        @Override
        public int getLength() {
            return m_LineLength;
        }

        void flush(boolean newLine) {
            if (!m_Parts.isEmpty()) {
                int space = Math.max(0, m_Width - m_LineLength);
                // Any value other than "right" or "center" aligns left.
                int left = m_Align.equals("right") ? space : m_Align.equals("center") ? space / 2 : 0;
                // The count is in repetitions of the padding string; an empty padding writes
                // nothing.
                pad(m_Options.getLeftPadding(), left);
                for (IPart part : m_Parts)
                    part.writeTo(getTarget());
                pad(m_Options.getRightPadding(), space - left);
            }
            // Written even when the line is empty, so blank lines in the body stay.
            if (newLine)
                getTarget().append('\n');
            m_Parts.clear();
            m_LineLength = 0;
        }

        private void pad(String padding, int count) {
            if (PatternUtils.isEmpty(padding))
                return;
            for (int i = 0; i < count; i++)
                getTarget().append(padding);
        }
    }
}
