/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvodex.instacity;

public class DataBindingInfo {
}
