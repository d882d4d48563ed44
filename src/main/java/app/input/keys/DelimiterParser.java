package app.input.keys;

import app.core.Features;
import ui.text.filter.Token;
import ui.text.filter.TokenFilter;

public class DelimiterParser {

    private String delimiter = "_";

    // the processed text
    private String text = null;
    // the detected parameter
    private String name = null;
    // the filter created from the detected parameter
    private TokenFilter filter = null;
    // the parameter location
    private int position = -1;
    // the whole argument
    private String argument = null;

    public DelimiterParser(final String string) {
        this.parse(string);
    }

    private void parse(final String string) {
        // Null or empty input leaves the name null, so getFilter returns null.
        if (string == null || string.length() == 0) {
            this.text = string;
            return;
        }

        final StringBuffer buffer = new StringBuffer(string);
        int deli = buffer.indexOf(this.delimiter);

        // A delimiter in the last position is never handled and stays in the text.
        while (deli >= 0 && deli < (buffer.length() - 1)) {

            // A doubled delimiter collapses to one literal character, and the search resumes after
            // it, so "a__b" yields text "a_b" and no name.
            if (this.delimiter.equals(buffer.substring(deli + 1, deli + 2))) {
                // found duplicate delimiter
                buffer.delete(deli, deli + 1);
            } else {
                // here comes hunt for parameter

                if ((buffer.charAt(deli + 1) == '(') && (deli != buffer.length() - 2)) {
                    // may have found parentheses
                    // look for closing parentheses
                    int pClose = buffer.indexOf(")", deli + 3);
                    // Without a closing parenthesis, the "(" itself becomes the name.
                    if (pClose == -1) {
                        // not found -> accept next character as parameter
                        this.name = buffer.substring(deli + 1, deli + 2);
                        if (this.name != null) {
                            this.position = deli;
                        }
                    } else if (pClose == deli + 3) {
                        // found a single character in parentheses
                        this.name = buffer.substring(deli + 2, deli + 3);
                        this.argument = buffer.substring(deli + 1, deli + 4);
                        buffer.delete(deli, pClose + 1);
                        break;
                    } else {
                        // more than one character in parentheses -> continue search
                        deli = buffer.indexOf(this.delimiter, deli + 1);
                        continue;
                    }
                } else {
                    // character after delimiter is parameter
                    this.name = buffer.substring(deli + 1, deli + 2);
                    if (this.name != null) {
                        this.position = deli;
                    }
                }

                // remove delimiter from buffer
                buffer.delete(deli, deli + 1);
                // Only the first parameter is taken; later delimiters stay in the text.
                break;
            }

            deli = buffer.indexOf(this.delimiter, deli + 1);
        }

        // use buffer content as text
        this.text = buffer.toString();
    }

    /**
     * @return the whole argument including parentheses
     */
    public String getArgument() {
        return this.argument;
    }

    /**
     * @return the detected parameter
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the parameter location
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * @return a filter according to the parameter content
     */
    public TokenFilter getFilter() {
        if (this.name != null) {
            if (this.filter == null) {
                this.filter = new TextFilter(this.name);
            }
        }

        return this.filter;
    }

    /**
     * @return the processed text
     */
    public String getText() {
        return this.text;
    }

    public static class TextFilter extends TokenFilter {

        private String value = "";

        public TextFilter(final String value) {
            // The mode is fixed when the filter is built; a later change to Features does not
            // affect a cached filter.
            super(Features.isEnabled() ? MODE_ENABLED : MODE_DEFAULT);

            this.value = value;
        }

        @Override
        public boolean matches(final Token token) {
            final String tokenText = token.getText();

            // Matching ignores case, but equals compares the value case-sensitively.
            return tokenText == null || tokenText.isEmpty()
                ? false
                : tokenText.equalsIgnoreCase(this.getValue()) && super.matches(token);
        }

        @Override
        public String describe() {
            final StringBuilder selector = new StringBuilder();

            selector.append(super.describe());

            if (selector.length() > 0) {
                selector.append("+");
            }

            selector.append('\'');
            // Single quotes are escaped so the value stays inside its quotes, e.g. ' becomes '\''.
            selector.append(value.replace("'", "\\'"));
            selector.append('\'');

            return selector.toString();
        }

        /**
         * Returns true if this filter is identical to another filter.
         *
         * @param object
         *            The object to test for equality.
         *
         * @return true if the filters are identical.
         */
        @Override
        public boolean equals(final Object object) {
            if (this == object) {
                return true;
            }

            if (!(object instanceof TextFilter)) {
                return false;
            }

            final TextFilter filter = (TextFilter) object;

            return this.getValue().equals(filter.getValue()) && super.equals(object);
        }

        /**
         * Returns a hash value for this filter.
         *
         * @return A hash value for this filter.
         */
        @Override
        public int hashCode() {
            return super.hashCode() * 23 + this.getValue().hashCode();
        }

        /**
         * @return the value used to filter by.
         */
        public final String getValue() {
            return this.value;
        }
    }
}
