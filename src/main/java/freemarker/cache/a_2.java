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

    private final URL url;

    private URLConnection conn;

    private InputStream inputStream;

    private Boolean useCaches;

    /**
     * Opens the connection at once, so construction can throw IOException.
     */
    a_2(URL url, Boolean useCaches)
            throws IOException {
        this.url = url;
        conn = url.openConnection();
        this.useCaches = useCaches;
        // A null flag keeps the connection's default caching behaviour.
        if (useCaches != null) {
            conn.setUseCaches(useCaches);
        }
    }

    /**
     * Releases the connection. It closes the stream handed out by getInputStream(), or the
     * connection's own input stream if none was handed out. Both fields are cleared even when
     * closing throws, so the object can't be used again.
     */
    void close()
            throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            } else {
                conn.getInputStream().close();
            }
        } finally {
            inputStream = null;
            conn = null;
        }
    }

    /**
     * Equality and hash use only the URL. Caching and connection state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof a_2) {
            return url.equals(((a_2) o).url);
        } else {
            return false;
        }
    }

    Boolean getUseCaches() {
        return useCaches;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    /**
     * A URLConnection yields one stream, so a repeat call closes the earlier stream, ignoring any
     * failure, and opens a new connection.
     */
    InputStream getInputStream()
            throws IOException {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }

            conn = url.openConnection();
        }
        return inputStream = conn.getInputStream();
    }

    /**
     * Returns {@link URLConnection#getLastModified()} for the URL, except for a {@link JarURLConnection},
     * where the jar file given by {@link JarURLConnection#getJarFileURL()} is queried instead: through
     * {@link File#lastModified()} if it is a <code>file</code> URL, else through its own connection.
     * For other connections that report <code>-1</code> on a <code>file</code> URL, the file itself is queried.
     *
     * @return <code>-1</code> if opening the jar file's connection failed.
     */
    long lastModified() {
        if (conn instanceof JarURLConnection) {
            URL innerFileURL = ((JarURLConnection) conn).getJarFileURL();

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
            long lmsp = conn.getLastModified();
            if (lmsp == -1L) {
                if (url.getProtocol().equals("file")) {
                    return new File(url.getFile()).lastModified();
                }
            }
            return lmsp;
        }
    }

    @Override
    public String toString() {
        return url.toString();
    }

    /**
     * Has no effect once close() has cleared the connection, and the stored flag then stays
     * unchanged.
     */
    void setUseCaches(boolean useCaches) {
        if (conn != null) {
            conn.setUseCaches(useCaches);
            this.useCaches = useCaches;
        }
    }
}
