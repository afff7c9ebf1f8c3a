package com.zalnerex.launcher.library.advert.ui;

import com.zalnerex.launcher.common.base.IBaseView;

/**
 * 广告页面 (survey page).
 */
public interface IAdvertView extends IBaseView {
}
