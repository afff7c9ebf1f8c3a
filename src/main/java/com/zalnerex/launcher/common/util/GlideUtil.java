/*
 * Replaces three static constants of Glide's Downsampler by reflection with the values from
 * SamplingDownsampler, and logs how long that took. For each name, hook finds the declared field,
 * clears its final flag through Field's accessFlags member, then sets the static value. Any
 * exception is printed, and only that one field stays unchanged.
 */
package com.zalnerex.launcher.common.util;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.zalnerex.launcher.component.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GlideUtil {

    public static void registerGlideConfig(Context context) {
        long startTime = System.currentTimeMillis();
        hook("AT_LEAST", SamplingDownsampler.AT_LEAST);
        hook("AT_MOST", SamplingDownsampler.AT_MOST);
        hook("NONE", SamplingDownsampler.NONE);
        MyLog.d("Debug[Lc] ", "hook glide 耗时： " + (System.currentTimeMillis() - startTime));
    }

    private static void hook(String attr, Object value) {
        try {
            Field field = Downsampler.class.getDeclaredField(attr);
            field.setAccessible(true);
            // If Field has no accessFlags member, this throws NoSuchFieldException and the
            // Downsampler field is left as it was.
            Field modifiersField = Field.class.getDeclaredField("accessFlags");
            modifiersField.setAccessible(true);
            modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            // The target is null because the fields being replaced are static.
            field.set(null, value);
            modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
