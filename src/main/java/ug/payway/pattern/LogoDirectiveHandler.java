/*
 * Handles {logo} and {logo name=X}. It looks up the named image, or the options' default logo, for
 * the configured printer and appends the image when one is found; no end tag is used.
 */
package ug.payway.pattern;

public class LogoDirectiveHandler extends DirectiveSupport {
    private IImageResolver imageResolver;

    public LogoDirectiveHandler(IImageResolver imageResolver) {
        this.imageResolver = imageResolver;
    }

    @Override
    public boolean onDirective(IContext context) {
        StrCap cap = new StrCap();
        Tag start = matchStart(context, "^logo(?:\\s+name=(\\S+))?", cap);
        if (start == null) return false;

        String name = context.getOptions().getLogo();
        if(!cap.isEmpty())
            name = cap.getValue();

        if(imageResolver == null) return true;
        IMonoImage image = imageResolver.getImage(context.getOptions().getPrinterName(), name);
        if(image != null)
            context.getOutput().append(image);
        return true;
    }
}
