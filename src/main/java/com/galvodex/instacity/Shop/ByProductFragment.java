/*
 * An empty class with no fields or methods.
 */
package com.galvodex.instacity.Shop;

public class ByProductFragment {
}
