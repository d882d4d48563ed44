/*
 * Declares the two byte-transfer calls that the USB and wireless ports implement.
 */
package girl;

import java.io.IOException;

public interface Transport {

    /**
     * 写入数据
     */
    int write(byte[] buffer, int size) throws IOException;

    /**
     * 读取数据
     */
    int read(byte[] buffer, int size) throws IOException;

}
