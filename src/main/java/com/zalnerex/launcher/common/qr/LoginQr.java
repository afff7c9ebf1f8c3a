package com.zalnerex.launcher.common.qr;

/**
 * A scanned login QR code: the account it is issued for, its one-time code, and the id of the
 * operator who issued it. It is sent along with the next login of the same account.
 */
public class LoginQr {
    private String account;
    private String code;
    private String currentId;

    public String getAccount() {
        return account;
    }

    public String getCode() {
        return code;
    }

    public String getCurrentId() {
        return currentId;
    }
}
