package com.zalnerex.launcher.library.advert.presenter.impl;

import com.zalnerex.launcher.common.base.BasePresenter;
import com.zalnerex.launcher.library.advert.ui.IAdvertView;

/**
 * 广告页面: the page does its work in its WebView; the presenter only holds the view.
 */
public class AdvertPresenter extends BasePresenter<IAdvertView> {
}
