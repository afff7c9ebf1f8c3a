package com.zalnerex.launcher.library.login.ui;

/**
 * 快速登录: the stored account, logged in again with one tap.
 */
public interface IFastLoginView extends IRequestAppView {
    void showSchoolName(String schoolName);

    void showUsername(String username);
}
