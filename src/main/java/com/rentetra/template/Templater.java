/*
 * Innermost templater: rendering just returns the named template's stored content, with no context
 * or substitution applied.
 */
package com.rentetra.template;

public class Templater implements ITemplater {

    private INamedTemplate namedTemplate;

    public Templater(INamedTemplate namedTemplate) {
        this.namedTemplate = namedTemplate;
    }

    @Override
    public String render() {
        return namedTemplate.getContent();
    }
}
