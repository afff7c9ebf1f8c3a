package com.zalnerex.launcher.library.login.ui;

import com.zalnerex.launcher.common.base.IBaseView;

/**
 * The re-login screen that hosts the fast-login or re-login page.
 */
public interface IOutLoginView extends IBaseView {
}
