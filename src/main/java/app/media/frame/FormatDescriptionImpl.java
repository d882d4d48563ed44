/*
 * Holds a format's name, aliases and option settings, and returns the same read-only lists on
 * every call.
 */
package app.media.frame;

import app.media.stream.codec.FormatDescription;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FormatDescriptionImpl implements FormatDescription {
    private final String name;
    private final List<String> aliases;
    private final List<FormatSetting> options;

    public FormatDescriptionImpl(String name, String[] aliases, FormatSetting[] options) {
        this.name = name;
        // Both lists are read-only views over the caller's arrays, so a null array fails here and
        // later writes to those arrays still show through.
        this.aliases = Collections.unmodifiableList(Arrays.asList(aliases));
        this.options = Collections.unmodifiableList(Arrays.asList(options));
    }

    @Override
    public List<String> getAliases() {
        return aliases;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<FormatSetting> getOptions() {
        return options;
    }
}
