/*
 * Declares an empty public class with no members.
 */
package com.heytap.finding.connectivity;

public class MyClass  {
}
