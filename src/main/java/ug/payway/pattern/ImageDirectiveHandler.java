/*
 * Handles {image name=X}…{image}. The body is expanded into a scratch buffer rather than the
 * output, trimmed, and passed as data, together with the printer name and image name, to the image
 * resolver. A found image is appended to the output.
 */
package ug.payway.pattern;

public class ImageDirectiveHandler extends DirectiveSupport {
    private IImageResolver imageResolver;

    public ImageDirectiveHandler(IImageResolver imageResolver) {
        this.imageResolver = imageResolver;
    }

    @Override
    public boolean onDirective(IContext context) {
        StrCap name = new StrCap();
        Tag start = matchStart(context, "^image\\s+name=(\\S+)", name);
        if (start == null) return false;
        TagBody body = start.matchEnd("image");
        if (body == null) return true;

        MemoryBuffer data = new MemoryBuffer();

        // The body is expanded even when no resolver is set; only the lookup is then skipped.
        body.expand(data);

        if (imageResolver == null) return true;
        String printerName = context.getOptions().getPrinterName();

        IMonoImage image = imageResolver.getImage(printerName, name.getValue(), data.toString().trim());
        if(image != null)
            context.getOutput().append(image);
        return true;
    }
}
