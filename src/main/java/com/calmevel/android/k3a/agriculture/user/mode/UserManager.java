package com.calmevel.android.k3a.agriculture.user.mode;

import com.calmevel.android.k3a.http.modle.entity.UserEntity;

/**
 * Holds the signed-in user of the lease / agriculture services; null when signed out.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private volatile UserEntity loginUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void setLoginUser(UserEntity loginUser) {
        this.loginUser = loginUser;
    }
}
