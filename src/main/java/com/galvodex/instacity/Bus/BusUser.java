/*
 * Subclasses CurrentUser under the bus package without adding any members.
 */
package com.galvodex.instacity.Bus;

import com.galvodex.instacity.models.BusModels.CurrentUser;

public class BusUser extends CurrentUser {
}
