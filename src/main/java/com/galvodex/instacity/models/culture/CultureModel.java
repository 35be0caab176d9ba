/*
 * Binds PageModel to CultureList, so paged culture replies parse into CultureList entries.
 */
package com.galvodex.instacity.models.culture;

import com.galvodex.instacity.models.PageModel;

public class CultureModel extends PageModel<CultureList> {
}
