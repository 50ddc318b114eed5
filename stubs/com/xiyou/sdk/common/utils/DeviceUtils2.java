// Stand-in for the vendor's SDK, which no registry serves: only the members this project calls.
package com.xiyou.sdk.common.utils;

import java.util.UUID;

public class DeviceUtils2 {

    private static final String UNIQUE_ID = UUID.randomUUID().toString();

    public static String getUniqueId() {
        return UNIQUE_ID;
    }
}
