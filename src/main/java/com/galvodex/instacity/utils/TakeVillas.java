/*
 * A page reply whose rows Gson reads as Datum villas.
 */
package com.galvodex.instacity.utils;

import com.galvodex.instacity.models.PageModel;

public class TakeVillas extends PageModel<Datum> {
}
