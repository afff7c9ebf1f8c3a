package com.zalnerex.launcher.library.login.ui;

/**
 * 重新登录: account and password typed in.
 */
public interface IReLoginView extends IRequestAppView {
    String getAccountName();

    String getPassword();
}
