package freemarker.cache;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * Retrieve the last modified timestamp of a given template source.
 */
class v implements PrivilegedAction {
    private final FileTemplateLoader loader;
    private final Object templateSource;
    
    v(FileTemplateLoader ftl, Object templateSource) {
        this.loader = ftl;
        this.templateSource = templateSource;
    }
    
    /**
     * Casts without a check, so a non-File source throws ClassCastException. A missing file gives
     * 0.
     */
    @Override
    public Object run() {
        return new Long(((File) templateSource).lastModified());
    }
}
