/*
 * An empty class: no fields, methods or constructors are declared.
 */
package com.galvodex.instacity.Shop.ShopUser;

public class ShopUser {
}
