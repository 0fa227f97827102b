/*
 * Assembles chains of templaters around a named template: Templater supplies the raw content,
 * MacrosTemplater and StringTemplater wrap it, and StringTemplater carries the context objects.
 * PrintableTemplater binds the finished chain to a printer, optionally with variables. The receipt
 * factory methods include the macros layer, while getTemplater leaves it out. Builder gathers a
 * template, unnamed context objects, a named context map and variables, and it builds a fresh
 * chain from that state each time get() is called.
 */
package com.rentetra.template;

import com.rentetra.core.Logger;
import com.rentetra.printer.IPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ug.payway.pattern.Variables;

public class TemplateManager implements ITemplateManager {

    private static final Logger log = Logger.get(TemplateManager.class);

    @Override
    public ITemplateManager.Builder getBuilder(INamedTemplate template) {
        return new Builder(template);
    }

    @Override
    public ITemplater getTemplater(INamedTemplate template, Object context) {
        // Unlike the receipt templaters, this chain has no MacrosTemplater layer between the raw
        // template and the context layer.
        return new StringTemplater(new Templater(template), context);
    }

    @Override
    public IPrintableTemplater getReceiptTemplater(INamedTemplate template, Object context, IPrinter printer) {
        return new PrintableTemplater(
                new StringTemplater(
                        new MacrosTemplater(
                                new Templater(template)), context), printer);
    }

    @Override
    public IPrintableTemplater getReceiptTemplater(INamedTemplate template, Object context, Variables variables, IPrinter printer) {
        // Same chain as the three-argument overload, except that the variables are also handed to
        // PrintableTemplater.
        return new PrintableTemplater(
                new StringTemplater(
                        new MacrosTemplater(
                                new Templater(template)), context), printer, variables);
    }

    public static class Builder implements ITemplateManager.Builder {

        private INamedTemplate mTemplate;
        /**
         * Stays null until setVariables is called, and get(printer) then passes null on.
         */
        private Variables mVariables;
        /**
         * Keyed context; adding an existing key replaces the earlier value, and putAll likewise
         * overwrites matching keys.
         */
        private Map<String, Object> mNamedContext;
        /**
         * Unnamed context objects, kept in the order they were added, duplicates included.
         */
        private List<Object> mObjects;

        public Builder(INamedTemplate template) {
            mTemplate = template;

            mNamedContext = new HashMap<>();
            mObjects = new ArrayList<>();
        }

        @Override
        public ITemplateManager.Builder setTemplate(INamedTemplate template) {
            mTemplate = template;
            return this;
        }

        @Override
        public ITemplateManager.Builder addContext(Object object) {
            mObjects.add(object);
            return this;
        }

        @Override
        public ITemplateManager.Builder addContext(String key, Object object) {
            mNamedContext.put(key, object);
            return this;
        }

        @Override
        public ITemplateManager.Builder addContext(Map<String, Object> keys) {
            mNamedContext.putAll(keys);
            return this;
        }

        @Override
        public ITemplateManager.Builder setVariables(Variables variables) {
            mVariables = variables;
            return this;
        }

        @Override
        public ITemplater get() {
            StringTemplater templater = new StringTemplater(
                    new MacrosTemplater(
                            new Templater(mTemplate)));
            // Unnamed objects are added before the named map, and each get() call wraps the
            // builder's current state in new templater objects.
            templater.addContext(mObjects);
            templater.addContext(mNamedContext);
            return templater;
        }

        @Override
        public IPrintableTemplater get(IPrinter printer) {
            // Reuses get(), so the printable templater holds the same macros-and-context chain
            // plus the printer and any variables.
            return new PrintableTemplater(
                    get(), printer, mVariables);
        }

    }

}
