/*
 * Image helpers for sharing: a view snapshot, a QR code JPEG with an optional centred logo, a
 * barcode scan, and share file paths and links. generateQrCode encodes the content, paints the
 * module matrix into an ARGB bitmap, passes it through overlayLogo when a logo is given, and
 * compresses the result to the path.
 */
package com.talrorel.student.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.ShareConfig;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 二维码等图像工具
 */
public class QrCodeUtils {
    /**
     * 获取view截屏图像。
     */
    public static Bitmap captureDrawingCache(View view,int width,int height){
        // The cache must be enabled before it can be read. The finally block turns it off and
        // frees it even after an OutOfMemoryError, in which case null is returned, as it is when
        // the view gives no cache.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        try {
            if (view.getDrawingCache() != null) {
                bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), width, height, false);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * 生成带logo的二维码
     * @param content 二维码的字符串
     * @param width 二维码的宽，单位是像素
     * @param height 二维码的高，单位是像素
     * @param logo 嵌入二维码的logo图片，可以为null
     * @param path 生成的二维码的存放路径
     * @return 是否生成成功
     */
    public static boolean generateQrCode(String content, int width, int height, Bitmap logo, String path) {
        boolean result = false;
        try {
            if (StringUtils.isBlank(content)) {
                return false;
            }
            // 判断二维码已存在
            File logoFile = new File(path);
            // An existing file counts as success without encoding again, so new content written to
            // the same path keeps the old image.
            if (logoFile.exists()) {
                return true;
            }
            //配置参数
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            //设置字符集编码
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //指定纠错等级
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // Level H, the highest correction level, lets the code still scan while the logo
            // covers its centre.
            QRCodeWriter writer = new QRCodeWriter();
            //参数顺次为（编码内容，编码类型，生成图片宽度，生成图片高度，设置参数）
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hintMap);
            //开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            int[] pixels = new int[width * height];
            // Pixels are stored row by row. With width 300, module (x=2, y=1) lands at index 302;
            // set modules become black and all others white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    }else {
                        pixels[y * width + x] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);//将logo图片缩放后嵌入到二维码中央
            }
            // Saved as JPEG at quality 100. A failed logo step or compress returns false, as do
            // the encoding and file errors caught below.
            result = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将logo图片嵌入到二维码中央。
     * @param qrBitmap 生成的二维码的图片
     * @param logo 嵌入的logo图片
     * @return 嵌入logo图片后的二维码
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        Bitmap bitmap = null;
        if (qrBitmap == null) {
            return null;
        }

        if (logo == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }

        //logo宽度为二维码图片宽度的1/5
        float scaleSize = qrBitmapWidth * 1.0f / 5 / logoWidth;

        try {
            bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The canvas scales around the centre, and the logo is drawn at its unscaled centred
            // position, so its centre stays on the QR centre.
            canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2, qrBitmapHeight / 2);

            int left = (qrBitmapWidth - logoWidth) / 2;
            int top = (qrBitmapHeight - logoHeight) / 2;

            canvas.drawBitmap(logo, left, top, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 扫描
     */
    public static void scanAnything(Activity thisActivity){
        // Starts the zxing scan, whose result comes back through this activity's onActivityResult.
        new IntentIntegrator(thisActivity).initiateScan();
    }

    /**
     * 获取分享图像地址
     */
    public static String getShareImagePath(int seq, ShareConfig.EventType eventType){
        // Builds the file name uuid_seq_type.jpg in the share directory, so a session must exist.
        // The same seq and type always give the same path, which generateQrCode then reuses.
        return CommonUtils.getShareDir().getAbsolutePath()
                +File.separator+ StudentDataManager.getInstance().getSession().getUuid()
                +"_"+seq+ "_"+eventType.getType()+".jpg";
    }

    /**
     * 获取分享图像地址
     */
    public static String getShareImageCntPath(int seq, ShareConfig.EventType eventType){
        return CommonUtils.getShareDir().getAbsolutePath()
                +File.separator+StudentDataManager.getInstance().getSession().getUuid()
                +"_"+seq+ "_"+eventType.getType()+"_cnt.jpg";
    }

    /**
     * 拼接分享链接
     */
    public static String appendShareParams(String rawUrl,ShareConfig.EventType eventType){
        String newUrl;
        // Appends with & when a query string already exists, otherwise starts one with ?.
        // eventType is the enum ordinal plus one, so the first constant sends 1.
        if(rawUrl.contains("?")){
            newUrl=rawUrl+"&eventName=student_class_share&eventType="+(eventType.ordinal()+1);
        }else {
            newUrl=rawUrl+"?eventName=student_class_share&eventType="+(eventType.ordinal()+1);
        }
        Log.e(ApiConstants.defaultUserRole, "--->url--->"+newUrl );
        return newUrl;
    }

}
