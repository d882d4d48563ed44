/*
 * Privileged action that opens a character reader over a File template source, decoding with the
 * given encoding. run accepts only a File, and any other source type raises
 * IllegalArgumentException naming that type. A missing or unreadable file surfaces as the
 * IOException thrown by FileInputStream.
 */
package freemarker.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PrivilegedExceptionAction;

class e implements PrivilegedExceptionAction {
    
    private final FileTemplateLoader loader;
    private final Object templateSource;
    private final String encoding;
    
    e(FileTemplateLoader loader, Object templateSource, String encoding) {
        this.loader = loader;
        this.templateSource = templateSource;
        this.encoding = encoding;
    }
    
    @Override
    public Object run() throws IOException {
        if(!(templateSource instanceof File)) {
            throw new IllegalArgumentException(
                    "templateSource wasn't a File, but a: " + templateSource.getClass().getName());
        }
        return new InputStreamReader(new FileInputStream((File) templateSource), encoding);
    }
}
