/*
 * Gives one shared UserServerService built by ServiceFactory; the nested holder creates it on the
 * first getUserService call.
 */
package com.evrovan.game.user.network;

import com.evrovan.game.common.network.ServiceFactory;

/**
 * 用户操作服务端客户端类,用户操作封装类
 */

public class UserServerServiceClient {

    /**
     * Only the holder calls this, so the service is created once.
     */
    private static UserServerService createUserService() {
        return ServiceFactory.getServerService(UserServerService.class);
    }

    public static UserServerService getUserService() {
        return UserServiceHolder.S_USER_SERVER_SERVICE;
    }

    private static final class UserServiceHolder {
        private static final UserServerService S_USER_SERVER_SERVICE = createUserService();
    }
}
