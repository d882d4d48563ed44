package freemarker.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.PrivilegedExceptionAction;

class e implements PrivilegedExceptionAction {
    
    private final FileTemplateLoader for__2;
    private final Object do__4;
    private final String if__3;
    
    e(FileTemplateLoader loader, Object templateSource, String encoding) {
        this.for__2 = loader;
        this.do__4 = templateSource;
        this.if__3 = encoding;
    }
    
    /**
     * Opens the file with the stored encoding, and closing the reader is the caller's job. A
     * source that isn't a File throws IllegalArgumentException rather than IOException.
     */
    @Override
    public Object run() throws IOException {
        if(!(do__4 instanceof File)) {
            throw new IllegalArgumentException(
                    "templateSource wasn't a File, but a: " + do__4.getClass().getName());
        }
        return new InputStreamReader(new FileInputStream((File) do__4), if__3);
    }
}
