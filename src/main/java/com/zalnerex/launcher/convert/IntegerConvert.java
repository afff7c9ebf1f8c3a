/*
 * Lets greenDAO store a List<Integer> entity property as one JSON text column: writing serializes
 * the list with JsonUtil, and reading parses the text back into Integer elements with
 * parseJsonToList.
 */
package com.zalnerex.launcher.convert;

import com.zalnerex.launcher.common.util.ext.UtilExtKt;
import com.zaze.utils.JsonUtil;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntegerConvert implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        return UtilExtKt.parseJsonToList(databaseValue, Integer.class);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        return JsonUtil.objToJson(entityProperty);
    }
}
