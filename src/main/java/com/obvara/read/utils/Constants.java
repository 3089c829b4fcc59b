/*
 * Holds two shared app constants: a phone-number limit of 11 and an exit action string.
 */
package com.obvara.read.utils;

public class Constants {
    public static final int PHONE_NUM_MAX = 11;
    public static final String FILTER_EXIT = "exitApp";
}
