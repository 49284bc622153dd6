/*
 * Scans one QR code for a mission and reports its text on EventBus. A barcode capture child
 * fragment is attached after a delay, and this fragment, acting as the BarcodeRetriever, gets each
 * scan in onRetrieved. There it posts QrCodeResultEvent once and ignores further scans until a
 * ResumeQrCodeEvent clears the captured flag. It listens for that event only between onResume and
 * onPause, and the other retriever callbacks do nothing.
 */
package com.garvanex.superagent.component.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;
import com.garvanex.superagent.R;
import com.garvanex.superagent.model.event.QrCodeResultEvent;
import com.garvanex.superagent.model.event.ResumeQrCodeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class MissionQrCodeFragment extends Fragment implements BarcodeRetriever {

    /**
     * True once a result has been posted, and it stays true until a ResumeQrCodeEvent resets it,
     * so only one QrCodeResultEvent goes out per scan round.
     */
    private boolean captured = false;

    public MissionQrCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mission_qr_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scanner child fragment is attached one second after the view exists. The posted
        // runnable is never removed, so it can still run after the state is saved or the fragment
        // is gone: the commit allows state loss, and a fragment no longer attached drops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set up for QR codes only, with no flash control, detection rectangles drawn,
                // autofocus on and single-result scanning.
                BarcodeCapture barcodeCapture = new BarcodeCapture();
                barcodeCapture.setShowFlash(false);
                barcodeCapture.setBarcodeFormat(Barcode.QR_CODE);
                barcodeCapture.setShowDrawRect(true);
                barcodeCapture.shouldAutoFocus(true);
                barcodeCapture.setSupportMultipleScan(false);

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.qrcode_layout_container, barcodeCapture)
                        .commitAllowingStateLoss();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so a ResumeQrCodeEvent posted
        // while paused is missed and scanning stays blocked.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResumeQrCodeEvent event) {
        // re-enable scan
        captured = false;
    }

    @Override
    public void onRetrieved(Barcode barcode) {
        // Only the first barcode after a reset gets through; its displayValue is both logged and
        // posted as the result.
        if (!captured) {
            Log.d(MissionQrCodeFragment.class.getName(), "barcode value captured:" + barcode.displayValue);
            captured = true;
            EventBus.getDefault().post(new QrCodeResultEvent().setResult(barcode.displayValue));
        }
    }

    @Override
    public void onRetrievedMultiple(Barcode closetToClick, List<BarcodeGraphic> barcode) {}

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {}

    @Override
    public void onRetrievedFailed(String reason) {}

    @Override
    public void onPermissionRequestDenied() {}
}
