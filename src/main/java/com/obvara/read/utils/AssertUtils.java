/*
 * Argument checks that fail fast with IllegalArgumentException.
 */
package com.obvara.read.utils;

/**
 * 断言工具，不满足时直接抛异常
 */
public class AssertUtils {

    public static void notNull(Object object, String message) {
        if (object == null) {
            // message becomes the exception's message, and null is allowed.
            throw new IllegalArgumentException(message);
        }
    }
}
