/*
 * Holds only string code constants and no state. The codes are zero-padded four-digit strings from
 * "0000" to "0010", all distinct. Because they are strings, a received code matches one only by
 * equals, not by numeric value.
 */
package com.calmevel.android.k3a.agriculture.event;

public class BlockEvent {

    /**屏蔽请求成功*/
    public static final String BLOCK_REMOVE = "0000";

    /**禁用请求成功*/
    public static final String BLOCK_DISABLE = "0001";

    /**共享请求成功*/
    public static final String BLOCK_SHARE = "0002";

    /**禁用请求失败*/
    public static final String BLOCK_DISABLE_ERROR = "0003";

    /**共享请求失败*/
    public static final String BLOCK_SHARE_ERROR= "0004";

    /**添加地块*/
    public static final String BLOCK_ADD= "0005";

    /**添加地块成功，后台发送字地块后续需要输入密码*/
    public static final String BLOCK_SHARE_PASSWPRD= "0006";

    /**地块密码输入错误*/
    public static final String BLOCK_SHARE_PASSWPRD_ERROR= "0007";

    /**添加调度任务成功*/
    public static final String TASK_PUBLISH= "0008";

    /**调度任务取消*/
    public static final String TASK_REMOVE= "0009";

    /**调度任务更新*/
    public static final String TASK_UPDATE= "0010";
}
