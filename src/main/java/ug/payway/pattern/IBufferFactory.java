package ug.payway.pattern;

/**
 * Creates a fresh output buffer for an expansion.
 */
public interface IBufferFactory {
    IBuffer createBuffer();
}
