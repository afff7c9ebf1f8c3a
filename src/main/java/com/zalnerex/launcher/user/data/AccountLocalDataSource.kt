/*
 * Stores and reads back the last login through SharePreferencesUtil under three separate keys.
 * Each save writes one key only, so a caller who wants the name, password and account to agree
 * must write all three. The name and password getters give an empty string when nothing was saved.
 */
package com.zalnerex.launcher.user.data

import com.zalnerex.launcher.common.data.entity.Account
import com.zalnerex.launcher.common.data.source.AccountDataSource
import com.zalnerex.launcher.common.util.SharePreferencesUtil
import com.zaze.utils.JsonUtil

/**
 * The most recent login, kept in the app's shared preferences: the account name, the password
 * (empty when it is not remembered) and the whole account as JSON.
 */
class AccountLocalDataSource : AccountDataSource.Local {

    override fun saveLatelyAccountName(accountName: String?) {
        SharePreferencesUtil.put(KEY_ACCOUNT_NAME, accountName)
    }

    override fun saveLatelyPassword(password: String?) {
        SharePreferencesUtil.put(KEY_PASSWORD, password)
    }

    override fun saveLatelyAccount(json: String?) {
        SharePreferencesUtil.put(KEY_ACCOUNT, json)
    }

    override fun getLatelyAccountName(): String? {
        return SharePreferencesUtil.get(KEY_ACCOUNT_NAME, "")
    }

    override val latelyPassword: String?
        get() = SharePreferencesUtil.get(KEY_PASSWORD, "")

    override val latelyAccount: Account?
        get() {
            val json: String? = SharePreferencesUtil.get(KEY_ACCOUNT, "")
            // A missing or empty entry returns null without parsing, so callers see no account
            // rather than a failed parse of empty text.
            return if (json.isNullOrEmpty()) null else JsonUtil.parseJson(json, Account::class.java)
        }

    companion object {
        private const val KEY_ACCOUNT_NAME = "lately_account_name"
        private const val KEY_PASSWORD = "lately_password"
        private const val KEY_ACCOUNT = "lately_account"
    }
}
