/*
 * Checked exception for a failed search that can carry the SearchAlgorithm.Param at fault; the
 * message-only constructor leaves that param null.
 */
package com.data.data.kit.algorithm.search;

public class SearchException extends Exception {
    SearchAlgorithm.Param param;

    public SearchException(String message) {
        this(message, null);
    }

    public SearchException(String message, SearchAlgorithm.Param param) {
        super(message);
        this.param = param;
    }

    public SearchAlgorithm.Param getParam() {
        return param;
    }
}
