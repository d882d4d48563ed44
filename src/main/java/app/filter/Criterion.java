package app.filter;

/**
 * A named criterion that accepts an int value when any of its matchers accepts it.
 */
class Criterion {

    private final int code;
    private final String name;
    private final IntMatcher[] matchers;

    private Criterion() {
        this(0, "invalid", null);
    }

    public Criterion(int code, String name, IntMatcher match, IntMatcher...elseMatch) {
        super();
        assert name != null;
        this.code = code;
        this.name = name;
        // A null first matcher leaves no matchers, so matches always returns false. An explicit
        // null array for elseMatch counts as empty.
        if (match != null) {
            int len = 1 + (elseMatch == null ? 0 : elseMatch.length);
            matchers = new IntMatcher[len];
            matchers[0] = match;
            // The first matcher goes at index 0 and the rest keep their order, which is the order
            // matches tries them in.
            for (int i = 1; i < matchers.length; i++) {
                matchers[i] = elseMatch[i-1];
            }
        } else {
            matchers = null;
        }
    }

    public Criterion(String name, IntMatcher match, IntMatcher...elseMatch) {
        this(0, name, match, elseMatch);
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Equality and hashCode use only the name; code and matchers are ignored.
        if (obj instanceof Criterion) {
            return name.equals(((Criterion)obj).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * True if given value is valid to the criterion match test.
     *
     * @param value is the value
     * @return true if the value passes test for this criterion.
     */
    public boolean matches(int value) {
        int size = matchers == null ? 0 : matchers.length;
        for (int i = 0; i < size; i++) {
            if (matchers[i].test(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
