/*
 * Lazily builds one shared CommonServerService with the holder-class idiom: the nested class, and
 * so ServiceFactory, is first touched on the first getCommonServerService call.
 */
package com.evrovan.game.common.network;

public class CommonServerClient {
    private static CommonServerService createCommonServerService() {
        return ServiceFactory.getServerService(CommonServerService.class);
    }
    public static CommonServerService getCommonServerService() {
        return CommonServerServiceHolder.sCommonServerService;
    }
    private static final class CommonServerServiceHolder {
        private static final CommonServerService sCommonServerService = CommonServerClient.createCommonServerService();
    }
}
