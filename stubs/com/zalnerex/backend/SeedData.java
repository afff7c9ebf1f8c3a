// Stand-in for the school backend: the seed data (schools and accounts) loaded from seed.json.
package com.zalnerex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Seed data of the stand-in school backend.
 * <p>
 * Source: the JSON file at the file-system path handed to {@link #load(Path)}; in this repository
 * that is {@code stubs/com/zalnerex/backend/seed.json} (relative to /work/main, the folder Maven
 * and the tests run in). It is read once at start; changes made while the server runs (sessions,
 * logouts) live in memory only and are never written back.
 * <p>
 * Accounts are stored with {@code passwordMd5} = MD5 of the plain password, upper-case hex, which
 * is what the app sends as {@code password} (AccountRemoteDataSource.userLogin). Test accounts of
 * school 1001 "Example Experimental School":
 * <pre>
 *   user name    plain password   userId  userType  notes
 *   stu2024001   Student2024      200001  1 student  QR/code login enabled, information completed
 *   tea2024001   Teacher2024      200002  4 teacher
 *   stu2024002   Arrears2024      200003  1 student  in arrears: login answers accountLogin=false
 *   stu2024003   Newcomer2024     200004  1 student  information not completed, a running scene (control)
 * </pre>
 */
public final class SeedData {

    /** One school. */
    public static final class School {
        public long schoolId;
        public String schoolName;
        public long groupId;
    }

    /** One account as stored by the backend. */
    public static final class Account {
        public long userId;
        public String userName;
        /** MD5 of the plain password, upper-case hex. */
        public String passwordMd5;
        public int userType;
        public long schoolId;
        public String phone;
        public int[] classIds = new int[0];
        public boolean codeLoginEnabled;
        /** True for an account in arrears: the login is refused with expireRemindContent. */
        public boolean arrears;
        public String expireRemindContent;
        /** True once the account's information is completed (seed, or a successful replenish). */
        public boolean completed;
    }

    public List<School> schools = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    /** The whole seed file, for the sections that the area classes (…Api) read themselves. */
    public transient JsonObject raw;

    public static SeedData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject raw = new JsonParser().parse(reader).getAsJsonObject();
            SeedData data = new Gson().fromJson(raw, SeedData.class);
            data.raw = raw;
            return data;
        }
    }

    /** The account with this user name (ignoring case), or null. */
    public Account findAccount(String userName) {
        for (Account account : accounts) {
            if (account.userName.equalsIgnoreCase(userName)) {
                return account;
            }
        }
        return null;
    }

    public Account findAccount(long userId) {
        for (Account account : accounts) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    public School findSchool(long schoolId) {
        for (School school : schools) {
            if (school.schoolId == schoolId) {
                return school;
            }
        }
        return null;
    }
}
