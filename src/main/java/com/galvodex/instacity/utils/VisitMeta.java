/*
 * Paging metadata of a reply: the same fields as Meta, under its own name.
 */
package com.galvodex.instacity.utils;

import com.galvodex.instacity.models.profile.Meta;

public class VisitMeta extends Meta {
}
