package freemarker.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Wrapper for URLConnection that adds methods for
 * setting useCaches and obtaining the lastModified value.
 */
class a_2 {

    private final URL do__4;

    private URLConnection if__3;

    private InputStream for__2;

    private Boolean new__2;

    /**
     * Opens the connection at once, so construction can throw IOException.
     */
    a_2(URL url, Boolean useCaches)
            throws IOException {
        this.do__4 = url;
        if__3 = url.openConnection();
        this.new__2 = useCaches;
        // A null flag keeps the connection's default caching behaviour.
        if (useCaches != null) {
            if__3.setUseCaches(useCaches);
        }
    }

    /**
     * Releases the connection. It closes the stream handed out by if__3(), or the connection's own
     * input stream if none was handed out. Both fields are cleared even when closing throws, so
     * the object can't be used again.
     */
    void do__4()
            throws IOException {
        try {
            if (for__2 != null) {
                for__2.close();
            } else {
                if__3.getInputStream().close();
            }
        } finally {
            for__2 = null;
            if__3 = null;
        }
    }

    /**
     * Equality and hash use only the URL. Caching and connection state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof a_2) {
            return do__4.equals(((a_2) o).do__4);
        } else {
            return false;
        }
    }

    Boolean for__2() {
        return new__2;
    }

    @Override
    public int hashCode() {
        return do__4.hashCode();
    }

    /**
     * A URLConnection yields one stream, so a repeat call closes the earlier stream, ignoring any
     * failure, and opens a new connection.
     */
    InputStream if__3()
            throws IOException {
        if (for__2 != null) {
            try {
                for__2.close();
            } catch (IOException e) {
                // ignore
            }

            if__3 = do__4.openConnection();
        }
        return for__2 = if__3.getInputStream();
    }

    /**
     * Returns {@link URLConnection#getLastModified()} for the URL, except for a {@link JarURLConnection},
     * where the jar file given by {@link JarURLConnection#getJarFileURL()} is queried instead: through
     * {@link File#lastModified()} if it is a <code>file</code> URL, else through its own connection.
     * For other connections that report <code>-1</code> on a <code>file</code> URL, the file itself is queried.
     *
     * @return <code>-1</code> if opening the jar file's connection failed.
     */
    long new__2() {
        if (if__3 instanceof JarURLConnection) {
            URL innerFileURL = ((JarURLConnection) if__3).getJarFileURL();

            if (innerFileURL.getProtocol().equals("file")) {
                return new File(innerFileURL.getFile()).lastModified();
            } else {
                URLConnection innerConn = null;
                try {
                    innerConn = innerFileURL.openConnection();
                    return innerConn.getLastModified();
                } catch (IOException e) {
                    return -1L;
                } finally {
                    if (innerConn != null) {
                        try {
                            innerConn.getInputStream().close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        } else {
            // Some connections report -1 for local files. The file's own timestamp is used then,
            // which is 0 if the file is missing.
            long lmsp = if__3.getLastModified();
            if (lmsp == -1L) {
                if (do__4.getProtocol().equals("file")) {
                    return new File(do__4.getFile()).lastModified();
                }
            }
            return lmsp;
        }
    }

    @Override
    public String toString() {
        return do__4.toString();
    }

    /**
     * Has no effect once do__4() has cleared the connection, and the stored flag then stays
     * unchanged.
     */
    void try__2(boolean useCaches) {
        if (if__3 != null) {
            if__3.setUseCaches(useCaches);
            this.new__2 = useCaches;
        }
    }
}
