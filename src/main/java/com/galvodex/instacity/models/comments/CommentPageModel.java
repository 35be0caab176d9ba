/*
 * Binds PageModel to comments Datum, giving paged comment replies a concrete item type.
 */
package com.galvodex.instacity.models.comments;

import com.galvodex.instacity.models.PageModel;

public class CommentPageModel extends PageModel<Datum> {
}
