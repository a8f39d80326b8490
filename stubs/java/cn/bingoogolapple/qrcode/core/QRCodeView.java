// Stand-in for BGAQRCode-Android (<1.3) QRCodeView; a replacement written for this project (the camera is a device, so no camera is opened).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Scanner view without a camera. It keeps the states the screen switches (camera on, spotting,
 * scan frame shown) and draws the scan frame while it is shown; decoded codes come from
 * {@link #deliverResult(String)}, which stands in for the decoder.
 */
public abstract class QRCodeView extends RelativeLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Delegate mDelegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean scanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Who hears about decoded codes.
     */
    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    public void hiddenScanRect() {
        scanRectShown = false;
        invalidate();
    }

    public void startCamera() {
        cameraOpen = true;
    }

    /**
     * Closes the camera, which also ends spotting.
     */
    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    /**
     * Starts looking for a code (opening the camera if needed); one code is reported, then spotting
     * stops until startSpot is called again.
     */
    public void startSpot() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Hands a decoded code to the delegate's onScanQRCodeSuccess on the main thread, as the decoder
     * would: only while the camera is on and spotting, and spotting stops with it. Returns whether
     * it was delivered (on the calling thread when that is the main thread, otherwise posted).
     */
    public boolean deliverResult(final String result) {
        if (!cameraOpen || !spotting || mDelegate == null) {
            return false;
        }
        spotting = false;
        final Delegate delegate = mDelegate;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onScanQRCodeSuccess(result);
        } else {
            mainHandler.post(() -> delegate.onScanQRCodeSuccess(result));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanRectShown) {
            // A centred square frame, two thirds of the shorter side.
            float side = Math.min(getWidth(), getHeight()) * 2f / 3f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, framePaint);
        }
    }

    public interface Delegate {
        /**
         * A code was decoded.
         */
        void onScanQRCodeSuccess(String result);

        /**
         * The camera could not be opened.
         */
        void onScanQRCodeOpenCameraError();
    }
}
