/*
 * Turns a string into a black-and-white QR code bitmap and reads text back out of a bitmap, both
 * through ZXing. generateQRCodeBitmap encodes with UTF-8, low error correction and a one-module
 * quiet zone, optionally crops that zone through deleteWhite, then paints each module as an opaque
 * black or white pixel. decodeQRCode turns the bitmap's ARGB pixels into a luminance source,
 * binarizes it and lets MultiFormatReader look for any supported code. Both public methods swallow
 * failures: generation returns null and decoding returns an empty string.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {

    public static final int MAX_LENGTH = 1000;

    /**
     * 生成二维码 要转换的地址或字符串,可以是中文
     *
     * @param needDeleteWhiteBorder 二维码的四周是否有白边:false, 不删除白边
     */
    public static Bitmap generateQRCodeBitmap(String url, int width, int height, boolean needDeleteWhiteBorder) {
        // Any exception from encoding or bitmap creation, such as a WriterException for content
        // too long for a QR code, makes the method return null, so callers must check the result.
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 二维码的纠错级别(排错率),4个级别：
            // L (7%)、M (15%)、Q (25%)、H (30%)
            // 选择高的排错率，可以提高生成的二维码的容错能力，但同时二维码会变的很密，样式复杂
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            // 设置二维码与边界的空白区的宽度，最小1，但这个1指的不是像素。 最大4，设置为0就是没有空白边
            hst.put(EncodeHintType.MARGIN, 1);  //默认是4
            // 生成二维码
            QRCodeWriter writer = new QRCodeWriter();
            // QRCodeWriter scales the code up to at least the requested width and height and
            // centres it, so the matrix has the target size before any cropping.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            if (needDeleteWhiteBorder) {
                matrix = deleteWhite(matrix);// 删除白边
            }
            // The dimensions are read again because deleteWhite returns a smaller matrix, and the
            // pixel loop and bitmap must follow the matrix actually used.
            width = matrix.getWidth();
            height = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: in a matrix 200 wide, the module at x=3, y=2
                    // goes to index 2*200+3 = 403.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }

    //删除白边
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives left, top, width and height of the dark area; the loop reads
        // from that offset so the top-left dark module lands at (0,0), e.g. with left=20 and
        // top=20 the source module (20,20) becomes (0,0).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * 识别二维码
     *
     * @param mBitmap 二维码
     */
    public static String decodeQRCode(Bitmap mBitmap) {
        // A null bitmap and any decode failure, including no code being found, both give an empty
        // string, so callers cannot tell them apart from a code whose text is empty.
        if (mBitmap == null) {
            return "";
        }
        // 获得图片的宽高
        int lWidth = mBitmap.getWidth();
        int lHeight = mBitmap.getHeight();
        // 创建像素数组
        int[] lPixels = new int[lWidth * lHeight];
        // getPixels fills the array row by row with packed ARGB ints, the layout
        // RGBLuminanceSource expects for the same width and height.
        mBitmap.getPixels(lPixels, 0, lWidth, 0, 0, lWidth, lHeight);
        // 图片源
        RGBLuminanceSource lSource = new RGBLuminanceSource(mBitmap.getWidth(), mBitmap.getHeight(), lPixels);
        // 二进制位图
        BinaryBitmap lBitmap = new BinaryBitmap(new HybridBinarizer(lSource));
        // 创建解码器
        Reader reader = new MultiFormatReader();
        try {
            // 解码
            return reader.decode(lBitmap).getText();
        } catch (Exception e) {
            return "";
        }
    }
}
