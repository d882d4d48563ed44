package girl;

import java.util.List;

/**
 * 返回所有的端口
 */
public interface UsbPortProvider {

    /**
     * 返回所有端口
     */
    List<UsbPort> getPorts();

}
