// Stand-in for BarcodeCapture of the mobile-vision barcode scanner library (xyz.belvi
// mobilevisionbarcodescanner): no registry serves it. The camera is a device and is not rebuilt:
// this is a plain support Fragment whose view stands where the camera preview would be. It keeps
// the settings the app gives it and its BarcodeRetriever; a code the camera reads reaches the
// retriever through onBarcodeDetected, as the camera's detector delivers it.
package com.google.android.gms.samples.vision.barcodereader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.vision.barcode.Barcode;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {

    private BarcodeRetriever retriever;
    private int barcodeFormat = Barcode.ALL_FORMATS;
    /**
     * These are only kept here; the library applies them to the camera.
     */
    private boolean showFlash, showDrawRect, autoFocus, supportMultipleScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A black frame; the library's fragment shows a live camera preview.
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    /** Reads reach the retriever only once it is set. */
    public void setRetrieval(BarcodeRetriever retriever) {
        this.retriever = retriever;
    }

    public void setBarcodeFormat(int barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public void setShowFlash(boolean showFlash) {
        this.showFlash = showFlash;
    }

    public void setShowDrawRect(boolean showDrawRect) {
        this.showDrawRect = showDrawRect;
    }

    public void shouldAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setSupportMultipleScan(boolean supportMultipleScan) {
        this.supportMultipleScan = supportMultipleScan;
    }

    /** The camera's side: a code read in a frame, handed on unless its format was not asked for. */
    public void onBarcodeDetected(Barcode barcode) {
        if (retriever == null || barcodeFormat != Barcode.ALL_FORMATS && (barcode.format & barcodeFormat) == 0) {
            return;
        }
        retriever.onRetrieved(barcode);
    }
}
