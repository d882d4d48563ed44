/*
 * Exposes TemplateNameFormat's toAbsoluteName as a public static call, passing the base and target
 * names through unchanged.
 */
package freemarker.cache;

import freemarker.template.MalformedTemplateNameException;

public class _CacheAPI {

    public static String toAbsoluteName(TemplateNameFormat tnf, String baseName, String targetName)
            throws MalformedTemplateNameException {
        return tnf.toAbsoluteName(baseName, targetName);
    }

}
