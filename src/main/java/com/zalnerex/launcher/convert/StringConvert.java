/*
 * Lets greenDAO store a List<String> property as one JSON text column; reading passes a Gson
 * TypeToken so the parser keeps the String element type, which erasure would otherwise lose.
 */
package com.zalnerex.launcher.convert;

import com.google.gson.reflect.TypeToken;
import com.zaze.utils.JsonUtil;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringConvert implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return JsonUtil.parseJsonToList(databaseValue, new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return JsonUtil.objToJson(entityProperty);
    }
}
