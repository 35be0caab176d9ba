/*
 * A villa row in app_main, read with the same fields as Datum.
 */
package com.galvodex.instacity.models.MainModels;

import com.galvodex.instacity.utils.Datum;

public class Villa extends Datum {
}
