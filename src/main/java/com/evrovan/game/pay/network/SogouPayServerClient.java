/*
 * Supplies one shared SogouPayServerService, which ServiceFactory builds the first time
 * getGameServerService is called; the holder class reuses it afterwards.
 */
package com.evrovan.game.pay.network;

import com.evrovan.game.common.network.ServiceFactory;

/**
 * 游戏服务器serviceclient
 */

public class SogouPayServerClient {

    private static SogouPayServerService createGameServerService() {
        return ServiceFactory.getServerService(SogouPayServerService.class);
    }

    private static final class GameServerServiceHolder {
        private static final SogouPayServerService sGameServerService = createGameServerService();
    }

    public static SogouPayServerService getGameServerService() {
        return GameServerServiceHolder.sGameServerService;
    }
}
