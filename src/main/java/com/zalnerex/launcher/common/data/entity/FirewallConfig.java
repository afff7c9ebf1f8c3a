/*
 * Describes when one app's firewall rule applies: by weekday numbers, by listed yyyyMMdd dates, by
 * an inclusive yyyyMMdd range, and by time periods that carry a count and a duration. Two configs
 * for the same package are combined with merge, which unions the day lists, widens the range and
 * passes the periods to TimePeriod.merge. isEnable checks the flags and that at least one day rule
 * exists, while isToday tests only the day rules against the current date and never reads periods.
 * TimePeriod.split breaks a period into seeded random slots, so the same seed yields the same
 * slots every time.
 */
package com.zalnerex.launcher.common.data.entity;

import android.text.TextUtils;

import com.zaze.utils.ZStringUtil;
import com.zaze.utils.date.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.TimeZone;

public class FirewallConfig {
    private Long id;
    private String firewallId;
    /** 应用包名 */
    private String packageName;
    /** 应用按照周几配置 */
    private List<Integer> daysOfWeek;
    /** 应用按照日期配置 */
    private List<Integer> chooseDays;
    /** 应用按照范围日期配置 */
    private int rangeStart;
    private int rangeEnd;
    /** 应用按照时段、次数、时长的配置 */
    private List<TimePeriod> periods;
    /** 状态, 0为正常 */
    private int status;
    /** 是否已删除, 0为未删除 */
    private int deleted;

    public FirewallConfig(Long id, String firewallId, String packageName, List<Integer> daysOfWeek, List<Integer> chooseDays, int rangeStart, int rangeEnd, int status, int deleted, List<TimePeriod> periods) {
        this.id = id;
        this.firewallId = firewallId;
        this.packageName = packageName;
        this.daysOfWeek = daysOfWeek;
        this.chooseDays = chooseDays;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.status = status;
        this.deleted = deleted;
        this.periods = periods;
    }

    public FirewallConfig() {
        super();
    }

    public String getFirewallId() {
        return firewallId;
    }

    public void setFirewallId(String firewallId) {
        this.firewallId = firewallId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<Integer> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(List<Integer> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public List<Integer> getChooseDays() {
        return chooseDays;
    }

    public void setChooseDays(List<Integer> chooseDays) {
        this.chooseDays = chooseDays;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public List<TimePeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<TimePeriod> periods) {
        this.periods = periods;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Starts a config for packageName covering weekdays 1 to 7; the fixed-size list from
     * Arrays.asList cannot be added to, and merge assigns a new list instead of growing it.
     */
    public static FirewallConfig obtain(String packageName){
        FirewallConfig config = new FirewallConfig();
        config.packageName = packageName;
        config.daysOfWeek = Arrays.asList(1 ,2, 3, 4, 5 , 6 , 7);
        return config;
    }

    /**
     * 合并数据
     */
    public void merge(FirewallConfig config){
        // Configs for other packages are ignored; TextUtils.equals also treats two null package
        // names as equal.
        if(config == null || !TextUtils.equals(config.packageName, packageName)){
            return;
        }
        // 周几合并
        Set<Integer> daysOfWeekSet = new HashSet<>();
        if(daysOfWeek != null){
            daysOfWeekSet.addAll(daysOfWeek);
        }
        if(config.daysOfWeek != null){
            daysOfWeekSet.addAll(config.daysOfWeek);
        }
        // Values outside 1..7 are dropped; if nothing remains, the old daysOfWeek, possibly null,
        // is kept as it was.
        daysOfWeekSet.retainAll(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        if(daysOfWeekSet.size() > 0){
            // The list is built from a HashSet, so its order is not guaranteed to be sorted.
            daysOfWeek = new ArrayList<>(daysOfWeekSet);
        }
        // 日期合并
        Set<Integer> chooseDaysSet = new HashSet<>();
        if(chooseDays != null){
            chooseDaysSet.addAll(chooseDays);
        }
        if(config.chooseDays != null){
            chooseDaysSet.addAll(config.chooseDays);
        }
        // An empty union leaves chooseDays unchanged, so a null list stays null.
        if(!chooseDaysSet.isEmpty()){
            chooseDays = new ArrayList<>(chooseDaysSet);
        }
        // Unset ranges are 0 and do not widen the other range. Example: 100..200
        // merged with 0..0 gives 100..200.
        if (rangeStart == 0 || rangeEnd == 0) {
            rangeStart = config.rangeStart;
            rangeEnd = config.rangeEnd;
        } else if (config.rangeStart != 0 && config.rangeEnd != 0) {
            rangeStart = Math.min(rangeStart, config.rangeStart);
            rangeEnd = Math.max(rangeEnd, config.rangeEnd);
        }
        // TimePeriod.merge returns null when both period lists are null or empty, so periods can
        // become null here.
        periods = TimePeriod.merge(periods,
                config.periods);
    }

    /**
     * True only when the list holds exactly seven entries.
     */
    public boolean isWholeWeek(){
        return daysOfWeek != null && 7 == daysOfWeek.size();
    }

    /**
     * 策略是否有效
     */
    public boolean isEnable(){
        // The packageName, status and deleted checks guard every branch. Then daysOfWeek, a
        // non-empty chooseDays or a valid range enables the config.
        return !TextUtils.isEmpty(packageName)
                        && status == 0
                        && deleted == 0
                        && ((daysOfWeek != null
                        && daysOfWeek.size() > 0
                ) || (
                chooseDays != null && chooseDays.size() > 0
                )
                || (rangeStart > 0 && rangeEnd > 0 && rangeStart != rangeEnd))
                ;
    }

    /**
     * 应用是否禁用了
     */
    public boolean isToday(){
        long time = System.currentTimeMillis();
        // 是否日期禁用中
        // 是否当前日期
        int nowDate = ZStringUtil.parseInt(DateUtil.timeMillisToString(time, "yyyyMMdd", TimeZone.getDefault()));
        // 当前是否有日期配置
        if ((nowDate >= rangeStart && nowDate <= rangeEnd)
                ||
                (chooseDays != null && chooseDays.contains(nowDate))) {
            return true;
        }
        // 周几禁用中
        int daysOfWeek = DateUtil.getWeek(time).getNumber();
        if((this.daysOfWeek != null && this.daysOfWeek.contains(daysOfWeek))){
            return true;
        }
        return false;
    }

    /**
     * A span from start to end with a times count and a duration; merge and split treat start >=
     * end as empty.
     */
    public static class TimePeriod{
        private long start;
        private long end;
        private int times;
        private long duration;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Copy with the same four fields, used so the pieces that merge cuts from a period are
         * separate objects.
         */
        public TimePeriod fork(){
            TimePeriod timePeriod = new TimePeriod();
            timePeriod.start = start;
            timePeriod.end = end;
            timePeriod.times = times;
            timePeriod.duration = duration;
            return timePeriod;
        }

        /**
         * Combines both lists into periods that do not overlap. Where two periods overlap, the
         * shared part takes the larger times and duration. Example: 10..30 (times 1, duration 5)
         * and 20..40 (times 2, duration 3) give 10..20 (1, 5), 20..30 (2, 5) and 30..40 (2, 3).
         */
        public static List<TimePeriod> merge(List<TimePeriod> data1, List<TimePeriod> data2){
            Stack<TimePeriod> pros = new Stack<>();
            if (data1 != null && !data1.isEmpty()) {
                pros.addAll(data1);
            }
            if (data2 != null && !data2.isEmpty()) {
                pros.addAll(data2);
            }
            // Returns null, not an empty list, when neither input has any periods.
            if (pros.isEmpty()) {
                return null;
            }
            // After the descending sort, the earliest period sits on top of the stack and is
            // popped first.
            TimePeriod.sort(pros);
            Stack<TimePeriod> stack = new Stack<>();
            while(!pros.isEmpty()){
                merge(stack, pros);
            }
            // The result is ordered by start; input objects can appear in it, and the equal-span
            // branch changes their times and duration in place.
            return new ArrayList<>(stack);
        }

        /**
         * Takes the earliest remaining period and fits it against the last output period; periods
         * with start >= end are dropped.
         */
        private static void merge(Stack<TimePeriod> stack, Stack<TimePeriod> source){
            TimePeriod item = source.pop();
            if(item.start >=  item.end){
                return;
            }
            if(stack.isEmpty()){
                stack.push(item);
                return;
            }
            TimePeriod now = stack.peek();
            // A period that only touches or follows the last output period (now.end <= item.start)
            // needs no splitting.
            if(now.end <= item.start){
                stack.push(item);
                return;
            }
            // 取出栈顶值, 准备重建
            now = stack.pop();
            if(now.start == item.start && now.end == item.end){
                //  now == item
                now.times = Math.max(now.times, item.times);
                now.duration = Math.max(now.duration, item.duration);
                stack.push(now);
                return;
            }
            // 1. 检测一下now.start .. item.start 是否相交, 相交则旧数据添加
            TimePeriod tmp = now.fork();
            tmp.end = item.start;
            if(tmp.end > tmp.start){
                stack.push(tmp);
            }

            // 2. 处理item的start, 准备重新加入source
            TimePeriod back = null;
            // tmp = item 共同部分
            tmp = item.fork();
            if(now.end > item.end){
                // 共同部分
                // item落到共同时段后, 剩余数据
                back = now.fork();
                back.start =  item.end;
            } else if(now.end == item.end){
            } else{
                // item.end > now.end
                // item落到共同时段后, 剩余数据
                back = item.fork();
                back.start = now.end;
                tmp.end = now.end;
            }
            // The shared part takes the larger times and duration of the two periods.
            tmp.times = Math.max(now.times, item.times);
            tmp.duration = Math.max(now.duration, item.duration);
            stack.push(tmp);
            if(back != null){
                // With nothing left in source, the leftover cannot overlap anything and goes
                // straight to the output.
                if(source.isEmpty()){
                    stack.push(back);
                } else {
                    TimePeriod peek = source.peek();
                    source.push(back);
                    // The leftover goes back to source so it can meet later periods; a resort is
                    // needed only when it is no longer the earliest on top.
                    if(back.start > peek.start){
                        sort(source);
                    }
                }
            }
        }

        public static void sort(List<TimePeriod> datas){
            if(datas == null || datas.size() <= 1){
                return;
            }
            // 按开始时间倒序, 栈顶为最早的时段
            Collections.sort(datas, new Comparator<TimePeriod>() {
                @Override
                public int compare(TimePeriod o1, TimePeriod o2) {
                    // Comparing o2 before o1 gives descending start order.
                    return Long.compare(o2.start, o1.start);
                }
            });
        }

        /**
         * 拆分数据，每组使用固定种子的随机算法，避免每次数据不一致
         * @param seed 随机种子
         * @param data 拆分的数据
         * @return 拆分后的结果
         */
        public static List<TimePeriod> split(long seed, List<TimePeriod> data) {
            // 没有数据
            if (data == null || data.size() <= 0) {
                // Null or empty input is returned as is, not as a new list.
                return data;
            }
            List<TimePeriod> lastDatas = new ArrayList<>();
            for (TimePeriod item : data) {
                // 数据正确性检测
                if (item.times <= 0
                        || item.duration <= 0
                        || item.start <= 0
                        || item.end <= 0
                        || item.start >= item.end) {
                    // Periods with non-positive times, duration, start or end, or with start >=
                    // end, are dropped from the result.
                    continue;
                }
                // 时段长度
                long span = item.end - item.start;
                // 元素段落过大, 不需要拆分, 直接添加进结果
                if(item.times * item.duration >= span){
                    // When times slots of duration fill the span, for example times 3 and duration
                    // 40 over a span of 100, the period is kept whole.
                    lastDatas.add(item);
                    continue;
                }
                // 拆分
                int maxRandom = (int) (span / item.duration);
                // Seed and start fix the random sequence, so the same inputs always pick the same
                // slots.
                Random random = new Random(seed * 100000000 + item.start);
                // 随机出的值
                Set<Integer> values = new HashSet<>();
                // 取出 times 个不重复的值
                while (values.size() < item.times) {
                    values.add(random.nextInt(maxRandom));
                }
                // Example: start 1000, end 1100, times 2 and duration 30 give maxRandom 3, and two
                // of the slots 1000..1030, 1030..1060 and 1060..1090 are emitted, each with times
                // 1 and duration 30, in HashSet order.
                for (int i : values) {
                    TimePeriod nItem = new TimePeriod();
                    nItem.start = item.start + i * item.duration;
                    nItem.end = nItem.start + item.duration;
                    if (nItem.end > item.end) {
                        nItem.end = item.end;
                    }
                    if (nItem.end > nItem.start) {
                        nItem.times = 1;
                        nItem.duration = nItem.end - nItem.start;
                        lastDatas.add(nItem);
                    }
                }
            }
            return lastDatas;
        }
    }
}
