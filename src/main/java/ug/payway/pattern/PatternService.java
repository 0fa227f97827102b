/*
 * Expands a pattern by copying its text to the output and passing each brace-delimited directive
 * to a container of the built-in handlers. Each directive gets a fresh Context holding its body,
 * the position after its closing brace, the resolver, the output and the options. The scan resumes
 * wherever the handler leaves that position, so a handler can consume text past the brace. Image
 * lookup and number-to-words go through proxies, so those helpers can be set after construction.
 */
package ug.payway.pattern;

import ug.payway.printer.IPrinterDriver;

public class PatternService implements IExpander {
    private IDirectiveHandler directiveHandler;
    private IOptions defaultOptions;
    private IImageResolver imageResolver;
    /**
     * Reads the imageResolver field on each call, so setImageResolver reaches the logo and image
     * handlers built in the constructor; it yields null while none is set.
     */
    private IImageResolver imageResolverProxy = new IImageResolver() {
        @Override
        public IMonoImage getImage(String printerName, String name) {
            return getImageResolver() == null ? null : getImageResolver().getImage(printerName, name);
        }

        @Override
        public IMonoImage getImage(String printerName, String name, String data) {
            return getImageResolver() == null ? null : getImageResolver().getImage(printerName, name, data);
        }
    };
    private IWordsHelper wordsHelper;
    /**
     * Reads wordsHelper on each call, so setWordsHelper takes effect after construction.
     */
    private IWordsHelper wordsHelperProxy = new IWordsHelper() {
        @Override
        public String toWords(double value, String lang) {
            return wordsHelper.toWords(value, lang);
        }
    };

    public PatternService() {
        ContainerDirectiveHandler container = new ContainerDirectiveHandler();

        container.add(new VariableDirectiveHandler());
        container.add(new LoopDirectiveHandler());
        container.add(new HasDirectiveHandler());
        container.add(new IfDirectiveHandler());
        container.add(new LogoDirectiveHandler(imageResolverProxy));
        container.add(new ImageDirectiveHandler(imageResolverProxy));
        container.add(new AlignDirectiveHandler());
        container.add(new LineDirectiveHandler());
        container.add(new WrapDirective());
        container.add(new MoneyDirective());
        container.add(new FontDirectiveHandler());
        container.add(new SetDirectiveHandler());
        container.add(new WordsDirective(wordsHelperProxy));

        directiveHandler = container;

        // The default options use a paper width of 40 columns.
        defaultOptions = new DefaultOptions(null, new IPrinterDriver.IProperties() {
            @Override
            public int getWidth() {
                return 40;
            }
        });
    }

    @Override
    public void expand(String pattern, IResolver resolver, IBuffer output, IOptions options) {
        // Top-level entry: the caller's resolver and the options are combined into one
        // CompoundResolver, and there is no parent context.
        expand(null, pattern, new CompoundResolver(resolver, options), output, options);
    }

    private Context createContext(IContext parent, String body, String pattern, int index, IOptions options, IBuffer output, IResolver resolver) {
        return new Context(parent, body, pattern, index, resolver, output, options, this);
    }

    /**
     * startIndex is -1 outside a directive and otherwise points just past the opening brace. Text
     * inside braces is never copied, a nested { just becomes part of the body, and a } outside
     * braces is copied. An unclosed { drops the rest of the pattern.
     */
    @Override
    public void expand(IContext parent, String pattern, IResolver resolver, IBuffer output, IOptions options) {
        int length = pattern.length();
        int startIndex = -1;

        for (int i = 0; i < length; i++) {
            char current = pattern.charAt(i);
            if (startIndex == -1 && current == '{') {
                startIndex = i + 1;
                // A { as the last character cannot open a directive, so it is written literally:
                // Total{ stays Total{.
                if (startIndex >= length) {
                    startIndex = -1;
                    output.append(current);
                }
                continue;
            }

            if (startIndex != -1 && current == '}') {
                String body = pattern.substring(startIndex, i);
                int index = i + 1;
                IContext ctx = createContext(parent, body, pattern, index, options, output, resolver);
                if (directiveHandler.onDirective(ctx)) {
                    // Resumes the scan at the context's index, which starts just past the closing
                    // brace; the loop's i++ makes up the -1, and no line break is skipped here.
                    i = ctx.getIndex() - 1;
                } else {
                    // An unrecognised directive is dropped along with one CR, LF or CRLF right
                    // after it, so a:{x}\r\nb gives a:b.
                    if ((i + 1) < length && pattern.charAt(i + 1) == '\r')
                        i++;

                    if ((i + 1) < length && pattern.charAt(i + 1) == '\n')
                        i++;
                }
                startIndex = -1;
            } else {
                if (startIndex == -1) {
                    output.append(current);
                }
            }
        }
    }

    public IImageResolver getImageResolver() {
        return imageResolver;
    }

    public void setImageResolver(IImageResolver imageResolver) {
        this.imageResolver = imageResolver;
    }

    public IOptions getDefaultOptions() {
        return defaultOptions;
    }

    public IWordsHelper getWordsHelper() {
        return wordsHelper;
    }

    public void setWordsHelper(IWordsHelper wordsHelper) {
        this.wordsHelper = wordsHelper;
    }
}
