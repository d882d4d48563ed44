package freemarker.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

class l implements PrivilegedExceptionAction {

    private final FileTemplateLoader loader;
    private final File dir;
    private final boolean keepPath;
    
    l(FileTemplateLoader loader, File file, boolean keepPath) {
        this.loader = loader;
        this.dir = file;
        this.keepPath = keepPath;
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
        if (!dir.exists())
            throw new FileNotFoundException(dir + " does not exist.");
        if (!dir.isDirectory()) {
            throw new IOException(dir + " is not a directory.");
        }

        final Object[] result = new Object[2];
        if (keepPath) {
        	result[0] = dir;
        	result[1] = null;
        } else {
        	result[0] = dir.getCanonicalFile();
        	String basePath = ((File) result[0]).getPath();
        	// The separator is appended only when absent. /tmp/t becomes /tmp/t/, while a root
        	// path already ending with one is left unchanged.
        	result[1] = basePath.endsWith(File.separator) ? basePath : basePath + File.separatorChar;
        }
        return result;
    }
}
