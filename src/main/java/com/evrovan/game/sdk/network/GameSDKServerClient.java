/*
 * Lazily creates one shared GameSDKServerService through ServiceFactory. The nested holder's
 * static field is initialized by the JVM on the first call to getGameServerService, and only once.
 */
package com.evrovan.game.sdk.network;

import com.evrovan.game.common.network.ServiceFactory;

public class GameSDKServerClient {

    public static GameSDKServerService getGameServerService() {
        return GameServerServiceHolder.sGameServerService;
    }

    private static GameSDKServerService createGameServerService() {
        return ServiceFactory.getServerService(GameSDKServerService.class);
    }

    private static final class GameServerServiceHolder {
        private static final GameSDKServerService sGameServerService = createGameServerService();
    }
}
