package com.galvodex.instacity.models.message;

/**
 * The newest message of the inbox_prc reply.
 */
public class LastMessageModel extends Pub {
}
