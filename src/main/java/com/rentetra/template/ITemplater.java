package com.rentetra.template;

/**
 * One stage of the template chain; render returns the text after this stage.
 */
public interface ITemplater {
    /**
     * MacrosTemplater and PrintableTemplater render their inner stage on every call; nothing is
     * cached.
     */
    String render();
}
