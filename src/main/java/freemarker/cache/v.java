package freemarker.cache;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * Retrieve the last modified timestamp of a given template source.
 */
class v implements PrivilegedAction {
    private final FileTemplateLoader if__3;
    private final Object do__4;
    
    v(FileTemplateLoader ftl, Object templateSource) {
        this.if__3 = ftl;
        this.do__4 = templateSource;
    }
    
    /**
     * Casts without a check, so a non-File source throws ClassCastException. A missing file gives
     * 0.
     */
    @Override
    public Object run() {
        return new Long(((File) do__4).lastModified());
    }
}
