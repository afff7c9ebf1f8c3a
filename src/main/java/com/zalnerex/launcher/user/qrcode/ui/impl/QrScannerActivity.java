/*
 * Hosts a camera QR-scanning screen. The base class's init builds the layout and wires the back
 * button. It then hands the scanner view to a CaptureManager, which reads scan options from the
 * launching intent and starts decoding. Each lifecycle, key and state-saving callback afterwards
 * is forwarded to that manager or view.
 */
package com.zalnerex.launcher.user.qrcode.ui.impl;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalnerex.launcher.common.base.AbsActivity;
import com.zalnerex.launcher.user.R;
import com.zaze.utils.ZOnClickHelper;

import org.jetbrains.annotations.Nullable;

/**
 * @描述 扫一扫页面
 */
public class QrScannerActivity extends AbsActivity {

    private DecoratedBarcodeView qrScannerView;
    private CaptureManager captureManager;

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrscanner);
        qrScannerView = findViewById(R.id.qr_scanner_view);

        ZOnClickHelper.setOnClickListener(findViewById(R.id.userIvQrBack), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The manager needs the view found above, so it is created only after setContentView;
        // every lifecycle method below dereferences it and assumes init has already run.
        captureManager = new CaptureManager(this, qrScannerView);

        // Options come from the launching intent, and any saved state restores the previous scan
        // session; decode() then starts a single-result scan whose outcome the manager handles.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first; only keys it does not consume fall through to the
        // default Activity handling.
        return qrScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * Both overloads forward to the manager, so the scan state is saved whichever one the system
     * calls.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
