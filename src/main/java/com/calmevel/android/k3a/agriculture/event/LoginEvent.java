package com.calmevel.android.k3a.agriculture.event;

/**
 * @describe 登录成功后推送
 */
public class LoginEvent {
}
