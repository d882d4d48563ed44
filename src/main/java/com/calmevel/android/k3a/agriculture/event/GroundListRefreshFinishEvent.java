package com.calmevel.android.k3a.agriculture.event;

/**
 * @describe 地面站列表刷新完成推送
 */
public class GroundListRefreshFinishEvent {
}
