/*
 * Returns a new StringBuilder holding the given start text.
 */
package util;

public final class LogMessageBuilder {

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
