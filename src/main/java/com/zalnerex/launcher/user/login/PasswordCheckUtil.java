/*
 * Checks a password against fixed rules and, in the full check, scores its strength. Both public
 * entry points trim the input and throw IllegalPasswordException with a reason if it is blank, has
 * a length outside 6 to 18, or has fewer than two character classes. validate then adds bonuses
 * and penalties and throws TOO_WEEK below 40, while validateSimple stops after the rules. No state
 * is kept, so calls are independent.
 */
package com.zalnerex.launcher.user.login;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class PasswordCheckUtil {

    private final static int MAX_LENGTH = 18;
    private final static int MIN_LENGTH = 6;

    /**
     * Bonus weights, applied only when points are requested; each multiplies a count taken from
     * the scan.
     */
    private final static int LENGTH_PLUS = 4;
    private final static int BASIC_TYPE_PLUS = 2;
    private final static int MIN_TYPE_COUNT = 2;
    private final static int UPPER_CHAR_COUNT_PLUS = 2;
    private final static int LOWER_CHAR_COUNT_PLUS = 2;
    private final static int NUM_CHAR_COUNT_PLUS = 4;
    private final static int SPECIAL_CHAR_COUNT_PLUS = 6;
    private final static int NUM_SPEC_INSERT_COUNT_PLUS = 2;
    /**
     * Penalty weights, added as negatives: per repeated-character pair, per adjacent same-class
     * pair in checkChar, and per three-step ascending letter or digit run.
     */
    private final static int REPEAT_MINUS = -1;
    private final static int SERIES_MINUS = -2;
    private final static int SERIES_CHAR_MINUS = -3;
    private final static int SERIES_NUM_MINUS = -3;

    private final static int FAIL_LIMIT = 40;

    /**
     * Matched against only the first character of each three-character window.
     */
    private static final Pattern CHAR_PATTERN = Pattern.compile("[a-z]");
    private static final Pattern NUM_PATTERN = Pattern.compile("[0-9]");


    /**
     * Failure reasons, each carrying a user-facing message string returned by getMessage.
     */
    public enum PasswordFailReason {
        LENGTH_FAIL("长度不符合要求"),
        TYPE_FAIL("类型数量不符合要求"),
        EMPTY_STRING("空字符串"),
        TOO_WEEK("强度太弱");

        PasswordFailReason(String message) {
            this.message = message;
        }

        private String message;

        public String getMessage() {
            return message;
        }

    }

    /**
     * 校验密码是否符合规则，不符合则throw异常
     */
    public static void validateSimple(String passwords) throws IllegalPasswordException {
        // Runs only the rule checks; the score is 0 and discarded.
        validate(passwords, false);
    }

    /**
     * 校验密码是否符合规则，不符合则throw异常，否则返回强度
     */
    public static int validate(String password) throws IllegalPasswordException {
        // For Abc123!, length 7 gives 28 and checkChar gives 48. There are no repeats, and abc and
        // 123 each cost 3, so 70 is returned.
        int points = validate(password, true);
        String pwd = password.trim();

        // Both checks lowercase the trimmed text first, so A and a count as the same character,
        // and ABC counts as a run.
        points += checkRepeat(pwd);
        points += seriesAlp2Three(pwd);
        points += seriesNum2Three(pwd);

        // For example, aaaaa1 scores 24 + 0 - 20 = 4 and is rejected.
        if (points < FAIL_LIMIT) {
            throw new IllegalPasswordException(PasswordFailReason.TOO_WEEK);
        }

        return points;
    }

    /**
     * Checks run in the order blank, length, class count, so the reported reason is the first rule
     * broken.
     */
    private static int validate(String password, boolean needPoints) {
        if (isBlank(password)) {
            throw new IllegalPasswordException(PasswordFailReason.EMPTY_STRING);
        }
        String pwd = password.trim();
        int points = checkLength(pwd.length(), needPoints);
        points += checkChar(pwd, needPoints);
        return points;
    }

    private static int checkLength(int length, boolean needPoints) {
        if (length < MIN_LENGTH || length > MAX_LENGTH) {
            throw new IllegalPasswordException(PasswordFailReason.LENGTH_FAIL);
        }
        // Four points per character, e.g. 28 for seven characters.
        return needPoints ? LENGTH_PLUS * length : 0;
    }

    /**
     * 检测类型数量，是否有长度<=2的顺序或者重复出现
     */
    private static int checkChar(String pwd, boolean needPoints) {
        int upCount = 0;
        int lowerCount = 0;
        int numCount = 0;
        int specialCount = 0;
        int seriesCount = 0;
        int typeCount = 0;
        int numSpecCount = 0;

        // Holds the class of the previous character: -1 for none yet, 1 upper, 2 lower, 3 digit, 4
        // other. The adjacency counts below depend on it.
        int lastStatus = -1;
        for (int i = 0; i < pwd.length(); i++) {
            char ch = pwd.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                if (upCount == 0) {
                    typeCount++;
                }
                upCount++;
                // Adjacent characters of the same class add to seriesCount; specials never do.
                if (lastStatus == 1) {
                    seriesCount++;
                }
                lastStatus = 1;
            } else if (ch >= 'a' && ch <= 'z') {
                if (lowerCount == 0) {
                    typeCount++;
                }
                lowerCount++;
                if (lastStatus == 2) {
                    seriesCount++;
                }
                lastStatus = 2;
            } else if (ch >= '0' && ch <= '9') {
                if (numCount == 0) {
                    typeCount++;
                }
                numCount++;
                if (lastStatus == 3) {
                    seriesCount++;
                } else if (lastStatus != -1) {
                    numSpecCount++;
                }
                lastStatus = 3;
            } else {
                // Anything that is not an ASCII letter or digit is treated as special, including
                // inner spaces and non-ASCII characters.
                if (specialCount == 0) {
                    typeCount++;
                }
                specialCount++;
                // A special that follows any non-special counts as a switch; consecutive specials
                // do not.
                if (lastStatus != -1 && lastStatus != 4) {
                    numSpecCount++;
                }
                lastStatus = 4;
            }
        }
        int totalCharCount = pwd.length();
        // This is checked only after the whole scan, so a single-class password fails here
        // whatever its length.
        if (typeCount < MIN_TYPE_COUNT) {
            throw new IllegalPasswordException(PasswordFailReason.TYPE_FAIL);
        }
        if (!needPoints) {
            return 0;
        }
        // The score combines class counts, 2 per switch, the all-four-classes bonus, and minus 2
        // per same-class adjacent pair.
        int points = charCountPoints(totalCharCount, upCount, lowerCount, numCount, specialCount);
        points += numSpecCount * NUM_SPEC_INSERT_COUNT_PLUS;
        points += charBasicPoints(upCount, lowerCount, numCount, specialCount);
        points += checkSeries(seriesCount);
        return points;
    }

    /**
     * 检测相同字符重复使用的情况
     */
    private static int checkRepeat(String pwd) {
        // Sums count*(count-1) over each distinct lowercased character, so a character that
        // appears three times costs 6.
        char[] array = pwd.toLowerCase().toCharArray();
        Map<Character, Integer> countMap = new HashMap<>();
        for (int i = 0; i < array.length; i++) {
            if (countMap.containsKey(array[i])) {
                countMap.put(array[i], countMap.get(array[i]) + 1);
            } else {
                countMap.put(array[i], 1);
            }
        }
        int result = 0;
        for (Map.Entry<Character, Integer> it : countMap.entrySet()) {
            int count = it.getValue();
            if (count > 0) {
                result += count * (count - 1);
            }
        }

        return REPEAT_MINUS * result;
    }

    /**
     * 检测连续三个字母的顺序扣分
     */
    private static int seriesAlp2Three(String pwd) {
        // Each window whose first character is a lowercase letter and whose next two have char
        // codes one and two higher costs 3. Overlapping windows count separately, so abcd costs 6.
        // The bound keeps i+2 in range.
        char[] pswArr = pwd.toLowerCase(Locale.CHINA).toCharArray();
        int result = 0;
        for (int i = 0; i < pswArr.length - 2; i++) {
            if (CHAR_PATTERN.matcher(pswArr[i] + "").find()
                    && pswArr[i + 1] == pswArr[i] + 1
                    && pswArr[i + 2] == pswArr[i] + 2) {
                result++;
            }
        }
        return result * SERIES_CHAR_MINUS;
    }

    /**
     * 检测连续三个数字的顺序扣分
     */
    private static int seriesNum2Three(String pwd) {
        char[] pswArr = pwd.toLowerCase(Locale.CHINA).toCharArray();
        int result = 0;
        // Same scan for digits; 1234 has two windows and costs 6.
        for (int i = 0; i < pswArr.length - 2; i++) {
            if (NUM_PATTERN.matcher(pswArr[i] + "").find()
                    && pswArr[i + 1] == pswArr[i] + 1
                    && pswArr[i + 2] == pswArr[i] + 2) {
                result++;
            }
        }
        return result * SERIES_NUM_MINUS;
    }

    public static boolean isBlank(CharSequence str) {
        // Null, empty or whitespace-only input counts as blank.
        if (str == null || str.length() == 0) {
            return true;
        } else {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static int charBasicPoints(int upCount, int lowerCount, int numCount, int specialCount) {
        // The count starts at 1, so it exceeds 4 only when all four classes are present, giving 10
        // points; otherwise this adds 0.
        int basicTypeCount = 1 + (upCount > 0 ? 1 : 0)
                + (lowerCount > 0 ? 1 : 0)
                + (numCount > 0 ? 1 : 0)
                + (specialCount > 0 ? 1 : 0);

        return basicTypeCount > 4 ? BASIC_TYPE_PLUS * basicTypeCount : 0;
    }

    private static int charCountPoints(int totalCharCount, int upCount, int lowerCount, int numCount, int specialCount) {
        // Each case present earns 2 per character not of that case, digits earn 4 each and
        // specials 6 each. Abc123! gives 12 + 10 + 12 + 6 = 40.
        return (upCount > 0 ? UPPER_CHAR_COUNT_PLUS * (totalCharCount - upCount) : 0)
                + (lowerCount > 0 ? LOWER_CHAR_COUNT_PLUS * (totalCharCount - lowerCount) : 0)
                + NUM_CHAR_COUNT_PLUS * numCount
                + SPECIAL_CHAR_COUNT_PLUS * specialCount;
    }

    private static int checkSeries(int seriesCount) {
        return seriesCount * SERIES_MINUS;
    }


    /**
     * Unchecked, so callers need not declare it; getReason reports which rule failed.
     */
    public static class IllegalPasswordException extends RuntimeException {

        IllegalPasswordException(PasswordFailReason reason) {
            this.reason = reason;
        }

        private PasswordFailReason reason;

        public PasswordFailReason getReason() {
            return reason;
        }
    }


}
