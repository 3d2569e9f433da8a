/*
 * Turns a JSON string into an instance of the given class with the shared Gson, returning null for
 * null input.
 */
package com.dalmeto.foundation.parser;

import com.dalmeto.foundation.utils.GsonHelper;

public class GsonParser {
    public static <T> T onGetObjectByGson(String results, Class<T> classT) {

        if (results == null) {
            return null;
        }
        return GsonHelper.getGson().fromJson(results, classT);

    }
}
