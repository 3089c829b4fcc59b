/*
 * Declares a single callback that implementers use to load their initial data.
 */
package com.obvara.read.interfaces;

public interface IInitData {
    void onInitData();
}
