/*
 * Declares an empty main method; running it does nothing.
 */
package com.heytap.finding.protocol;

public class MyClass {
    public static void main(String[] argc) {
    }
}
