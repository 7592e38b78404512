/*
 * Holds one lazily built instance whose Api proxy is obtained from NetWorkManager during
 * construction.
 */
package com.company.molishansong.api;

import com.company.common.net.NetWorkManager;

public class ApiUtil {

    /**
     * Loaded only on the first getInstance call, so construction waits until then.
     */
    private static final class Single {
        private static ApiUtil mInstance = new ApiUtil();
    }

    Api mApi = NetWorkManager.getRequest(Api.class);

    private ApiUtil() {

    }

    public static ApiUtil getInstance() {
        return Single.mInstance;
    }

    public Api getApi() {
        return mApi;
    }
}
