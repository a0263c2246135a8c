/*
 * Sizes HashMaps so an expected number of entries fits without rehashing at the default 0.75 load
 * factor. Also builds request headers for a JSON body, whose Data-Key value comes from encrypting
 * that JSON through DataProcessUtils with a public key loaded from the embedded string.
 */
package com.obvavo.sdk.android.alive.utils;

import com.obvavo.sdk.android.base.utils.DataProcessUtils;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * Sizes 0 to 2 become n+1, and larger ones n/0.75+1, so 12 gives 17. At Integer.MAX_VALUE/2+1
     * and above, the result would pass int range, so MAX_VALUE is returned. Only the small branch
     * checks the sign, which is enough because every negative value is below 3.
     */
    public static int hashMapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            checkNonNegative(expectedSize);
            return expectedSize + 1;
        }
        if (expectedSize < Integer.MAX_VALUE / 2 + 1) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }

    public static void checkNonNegative(int size) {
        if (size < 0){
            throw new IllegalArgumentException("expectedSize cannot be negative but was: " + size);
        }
    }

    public static Map<String,Object> getHeaderMap(String json){
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuQue3tJHQi+wm0vDThx/YUgSE+IVlJ7K2aHtmzbflmZDP1ruVZlRxBvxzT2aw0savKRNOCc/brHqv2xEoMRRM39NFLuDvtshM0gA8pCfUypukml1dye6sDrUbMprndaAEgsPaSBQOOkzpHvLq3wsTr3jyDUUYn9oyokXmuCUT5wIDAQAB";
        String encryptContentKey = DataProcessUtils.encryptData(json.getBytes(), DataProcessUtils.loadPublicKey(publicKey));

        Map<String, Object> headerParams = MapUtils.newHashMapWithExpectedSize(3);
        headerParams.put("Content-Type", "application/json");
        headerParams.put("Content-Encoding", "gzip");
        // The encrypted JSON gets the character "0" in front of it. Only the headers are built
        // here; the body itself is not touched.
        headerParams.put("Data-Key", "0"+encryptContentKey);
        return headerParams;
    }

    /**
     * Returns {@code true} if {@code map} is null or has no entries.
     */
    public static boolean isEmpty(Map<String, String> map) {
        return map == null || map.isEmpty();
    }
    public static <K, V> Map<K, V> newHashMapWithExpectedSize() {
        // Sixteen expected entries give an initial capacity of 22, since 16/0.75+1 is 22.33,
        // truncated.
        return MapUtils.newHashMapWithExpectedSize(16);
    }

    public static <K, V> Map<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return new HashMap<>(hashMapCapacity(expectedSize));
    }
}
