package app.filter;

/**
 * Functional interface used to test an int value.
 */
@FunctionalInterface
interface IntMatcher {
    /**
     * Return true to accept value; Criterion accepts on the first true.
     */
    public boolean test(int value);
}
