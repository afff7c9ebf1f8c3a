/*
 * Lets greenDAO store a list of FirewallConfig.TimePeriod values as one JSON text column: JsonUtil
 * serializes the list on write, and parseJsonToList rebuilds TimePeriod objects from the element
 * class on read.
 */
package com.zalnerex.launcher.convert;

import com.zalnerex.launcher.common.data.entity.FirewallConfig;
import com.zalnerex.launcher.common.util.ext.UtilExtKt;
import com.zaze.utils.JsonUtil;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TimePeriodConvert implements PropertyConverter<List<FirewallConfig.TimePeriod>, String> {

    @Override
    public List<FirewallConfig.TimePeriod> convertToEntityProperty(String databaseValue) {
        return UtilExtKt.parseJsonToList(databaseValue, FirewallConfig.TimePeriod.class);
    }

    @Override
    public String convertToDatabaseValue(List<FirewallConfig.TimePeriod> entityProperty) {
        return JsonUtil.objToJson(entityProperty);
    }
}
