/*
 * Declares two constants, DEFAULT and STRING, with empty bodies.
 */
package app.core;

public enum ValueType {
    DEFAULT {},
    STRING {}
}
