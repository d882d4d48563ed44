package freemarker.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

class l implements PrivilegedExceptionAction {

    private final FileTemplateLoader for__2;
    private final File do__4;
    private final boolean if__3;
    
    l(FileTemplateLoader loader, File file, boolean keepPath) {
        this.for__2 = loader;
        this.do__4 = file;
        this.if__3 = keepPath;
    }

    /**
     * Checks that the file is an existing directory.
     *
     * @return an Object[] holding the directory and null if the path is kept as given, else the canonical
     *         directory and its path ending with a separator.
     */
    @Override
    public Object run() throws IOException {
        // Existence is checked first, so a missing path reports FileNotFoundException rather than
        // "not a directory".
        if (!do__4.exists())
            throw new FileNotFoundException(do__4 + " does not exist.");
        if (!do__4.isDirectory()) {
            throw new IOException(do__4 + " is not a directory.");
        }

        final Object[] result = new Object[2];
        if (if__3) {
        	result[0] = do__4;
        	result[1] = null;
        } else {
        	result[0] = do__4.getCanonicalFile();
        	String basePath = ((File) result[0]).getPath();
        	// The separator is appended only when absent. /tmp/t becomes /tmp/t/, while a root
        	// path already ending with one is left unchanged.
        	result[1] = basePath.endsWith(File.separator) ? basePath : basePath + File.separatorChar;
        }
        return result;
    }
}
