package com.rentetra.template;

/**
 * A stored template: its name, a description used as the report title, the MIME type of what it
 * renders, and its text.
 */
public interface INamedTemplate {
    String getName();

    String getDescription();

    String getContentType();

    /**
     * The unrendered text that the templater chain turns into output.
     */
    String getContent();
}
