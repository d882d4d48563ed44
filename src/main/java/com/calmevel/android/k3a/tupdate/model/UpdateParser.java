package com.calmevel.android.k3a.tupdate.model;

/**
 * Turns the server's raw reply into an Update (null when it holds none).
 */
public interface UpdateParser {
    Update parse(String response) throws Exception;
}
