package com.rentetra.template;

import com.rentetra.printer.IPrinter;

import java.util.Map;

import ug.payway.pattern.Variables;

/**
 * Builds the templater chains for reports and receipts.
 */
public interface ITemplateManager {

    Builder getBuilder(INamedTemplate template);

    ITemplater getTemplater(INamedTemplate template, Object context);

    IPrintableTemplater getReceiptTemplater(INamedTemplate template, Object context, IPrinter printer);

    IPrintableTemplater getReceiptTemplater(INamedTemplate template, Object context, Variables variables, IPrinter printer);

    /**
     * Settings accumulate; get returns a text-only chain, get(printer) one that also encodes for
     * that printer.
     */
    interface Builder {
        Builder setTemplate(INamedTemplate template);

        Builder addContext(Object object);

        Builder addContext(String key, Object object);

        Builder addContext(Map<String, Object> keys);

        Builder setVariables(Variables variables);

        ITemplater get();

        IPrintableTemplater get(IPrinter printer);
    }
}
