package com.calmevel.android.k3a.agriculture.event;

/**
 * @describe 注销登录后推送
 */
public class LogoutEvent {
}
