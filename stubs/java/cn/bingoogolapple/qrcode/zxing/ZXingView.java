// Stand-in for BGAQRCode-Android (<1.3) ZXingView; a replacement written for this project (no camera or ZXing decoding).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The ZXing-decoding scanner view; here the {@link QRCodeView} stand-in as it is.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
