/*
 * Declares one constant, _all, with the value zero.
 */
package com.galvodex.instacity;

public class BR {
  public static final int _all = 0;
}
