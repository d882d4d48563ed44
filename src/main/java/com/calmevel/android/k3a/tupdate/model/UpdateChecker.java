package com.calmevel.android.k3a.tupdate.model;

/**
 * Decides whether a parsed Update is to be offered.
 */
public interface UpdateChecker {
    boolean check(Update update) throws Exception;
}
