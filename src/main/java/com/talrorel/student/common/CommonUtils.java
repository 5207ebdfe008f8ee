package com.talrorel.student.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.talrorel.student.R;
import com.talrorel.student.common.database.XGCustomMessageData;
import com.talrorel.student.common.database.XGCustomMsgController;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.Province;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具：目录、状态栏、图片地址、日期、金额、年级与课程类型的文字
 */
public class CommonUtils {

    /**
     * 服务器时间文本的格式
     */
    private static final String SERVER_TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * The application context, so these helpers hold no activity.
     */
    private static Context context() {
        return StudentApplication.getAppContext();
    }

    // ---------------------------------------------------------------- 版本、平台、渠道

    /**
     * 安装包的版本号（manifest的versionCode）
     */
    public static int getVersionCode() {
        try {
            // 0 if the package lookup fails.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getCurrentVersionCode() {
        return getVersionCode();
    }

    /**
     * 地区数据库随安装包发布，其版本即安装包的版本号
     */
    public static int getDbVersion() {
        return getVersionCode();
    }

    public static String getPlatform() {
        return "android";
    }

    /**
     * application的meta-data，没有时为null
     */
    public static String getMetaData(String key) {
        try {
            Bundle metaData = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Non-string values come back as text, e.g. an integer 5 as "5"; a missing key or
            // bundle gives null.
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 下载的安装包
     */
    public static File getDownloadDir() {
        return dir(appExternalDir(), "download");
    }

    // ---------------------------------------------------------------- 目录

    private static File dir(File parent, String name) {
        // Makes the directory when absent and returns the File in any case.
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File appExternalDir() {
        // null while external storage is unavailable; app-private internal storage is used then.
        File dir = context().getExternalFilesDir(null);
        return dir != null ? dir : context().getFilesDir();
    }

    /**
     * 临时文件（拍照、裁剪）
     */
    public static File getTempDir() {
        return dir(context().getCacheDir(), "temp");
    }

    /**
     * 缓存文件（录音等）
     */
    public static File getCacheDirectory() {
        return context().getCacheDir();
    }

    /**
     * 加了水印后保存的图片
     */
    public static File getImageDir() {
        return dir(appExternalDir(), "images");
    }

    /**
     * 分享用的图片
     */
    public static File getShareDir() {
        return dir(appExternalDir(), "share");
    }

    /**
     * 用户保存的图片
     */
    public static File getSaveDirectory() {
        // The public Pictures directory, so saved images stay after the app is removed.
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "talrorel");
    }

    /**
     * 复制文件到目录中，成功时返回true
     */
    public static boolean copyFileTo(File src, File dir) {
        // A missing source returns false without creating anything in dir.
        if (src == null || !src.exists()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // Keeps the file name; an existing file in dir is overwritten, and a missing dir makes
            // this throw, which returns false.
            out = new FileOutputStream(new File(dir, src.getName()));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存为JPEG文件，成功时返回true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 90; false when compress itself fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知相册有新图片
     */
    public static void updateAlbum(Uri uri) {
        // Asks the media scanner to index the file so albums show it.
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 扩展名（不含点），没有时为空串
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must fall in the last path segment: "a.b/c" gives "", "/x/p.jpg" gives "jpg".
        return dot > slash ? path.substring(dot + 1) : "";
    }

    // ---------------------------------------------------------------- 界面尺寸

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        Resources res = context.getResources();
        // 0 when the system has no such dimen resource.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 圆角半径（像素）
     */
    public static int getCornerRadius(Context context, float dimension) {
        // Only rounds; context is unused and there is no density scaling, unlike dip2px. The
        // aliases below all share this.
        return Math.round(dimension);
    }

    public static int getRoundCornerRadius(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int getPixelSize(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int toCornerRadius(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int convertDimen(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int dip2px(Context context, float dimension) {
        // E.g. 10 dp at density 1.5 is 15 px.
        return Math.round(dimension * context.getResources().getDisplayMetrics().density);
    }

    public static int roundCornerRadius(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int toPixels(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static int dipToPx(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    /**
     * dp转为像素
     */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    // ---------------------------------------------------------------- 图片地址

    /**
     * 网络图片原样返回，本地路径转为file://地址
     */
    public static String resolveUrl(String url) {
        if (url == null || url.startsWith("http") || url.contains("://")) {
            return url;
        }
        return "file://" + url;
    }

    public static String getImageUrl(String url) {
        return resolveUrl(url);
    }

    /**
     * 资料消息的缩略图：按MIME类型选图标
     */
    public static int getFileIconRes(String mimeType) {
        return ClassFormatUtils.getFileIconRes(mimeType);
    }

    /**
     * 资料夹消息的缩略图
     */
    public static int getFolderThumbRes(String msgType) {
        // The same icon for every msgType.
        return R.drawable.ic_folder;
    }

    /**
     * 资料夹消息的类型图标：文件（"2"）或资料夹
     */
    public static int getFolderTypeIconRes(String msgType) {
        return "2".equals(msgType) ? R.drawable.ic_file_doc : R.drawable.ic_folder;
    }

    public static String getFileThumbUri(String mimeType) {
        int res = R.drawable.ic_file_doc;
        // image/ maps to the image icon, audio/ and video/ to media, anything else including null
        // to the document icon.
        if (mimeType != null && mimeType.startsWith("image/")) {
            res = R.drawable.ic_file_image;
        } else if (mimeType != null && (mimeType.startsWith("audio/") || mimeType.startsWith("video/"))) {
            res = R.drawable.ic_file_media;
        }
        return "drawable://" + res;
    }

    // ---------------------------------------------------------------- 日期

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat each call, as instances are not thread-safe; the default time
        // zone applies.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 日期文本（yyyy-MM-dd）为当天0点的Calendar，无法解析时为null
     */
    public static Calendar parseDate(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Text after the date is ignored, e.g. "2016-01-01 08:30" parses to that day.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 服务器时间文本（yyyyMMddHHmmss）的日期部分，如2016-01-01
     */
    public static String formatDate(String serverTime) {
        return reformat(serverTime, "yyyy-MM-dd");
    }

    /**
     * 服务器时间文本（yyyyMMddHHmmss）的时间部分，如08:30
     */
    public static String formatTime(String serverTime) {
        return reformat(serverTime, "HH:mm");
    }

    /**
     * 按pattern格式化时间；pattern为空时，今天显示时分，今年显示月日时分，更早显示年月日
     */
    public static String formatTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        if (pattern == null || pattern.length() == 0) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Days and years are compared as yyyy-MM-dd text in the default time zone; the year is
            // its first four characters.
            if (day.equals(today)) {
                pattern = "HH:mm";
            } else if (day.substring(0, 4).equals(today.substring(0, 4))) {
                pattern = "MM-dd HH:mm";
            } else {
                pattern = "yyyy-MM-dd";
            }
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    private static String reformat(String serverTime, String pattern) {
        if (serverTime == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(SERVER_TIME_FORMAT).parse(serverTime);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            // Text that does not parse is returned as it came.
            return serverTime;
        }
    }

    // ---------------------------------------------------------------- 金额

    /**
     * 金额（元），去掉多余的0，如12.5
     */
    public static String formatMoney(double amount) {
        // Up to two decimals: 12.50 gives "12.5", 12.00 gives "12"; separators follow the default
        // locale.
        return new DecimalFormat("0.##").format(amount);
    }

    /**
     * 优惠后的金额，带单位，如12.5元
     */
    public static String formatMoney(double amount, double discount) {
        // Not clamped: a discount above the amount gives a negative figure, e.g. 10 minus 12.5
        // gives "-2.5" plus the unit.
        return formatMoney(amount - discount) + context().getString(R.string.course_found_class_money);
    }

    public static String formatAmount(double amount, double discount) {
        return formatMoney(amount, discount);
    }

    public static String formatAmount(double amount) {
        return formatMoney(amount);
    }

    public static String formatPrice(double amount) {
        return formatMoney(amount);
    }

    // ---------------------------------------------------------------- 年级、课程类型

    /**
     * 年级名：十位为学段（0小学、1初中、2高中、3大学），个位为年级（从1起），如12为初中二年级；
     * 51为成人，52为其他；未知的为空串
     */
    public static String getGradeName(int grade) {
        int[] stages = {R.string.primary, R.string.junior, R.string.senior, R.string.college};
        int[] years = {6, 3, 3, 4};
        int[] names = {R.string.grade_1, R.string.grade_2, R.string.grade_3, R.string.grade_4, R.string.grade_5, R.string.grade_6};
        if (grade == 51 || grade == 52) {
            return context().getString(grade == 51 ? R.string.adult : R.string.other);
        }
        // E.g. 12 gives stage 1, year 2; 34 gives the fourth college year.
        int stage = grade / 10;
        int year = grade % 10;
        // grade < 0 and stage > 3 are tested first so years[stage] is never indexed outside 0 to
        // 3; 7, 10 and 40 all give "".
        if (grade < 0 || stage > 3 || year < 1 || year > years[stage]) {
            return "";
        }
        return context().getString(stages[stage]) + context().getString(names[year - 1]);
    }

    /**
     * 年级列表（R.array.grade_select：全部、小学一至六年级、初一至初三、高一至高三）的位置转为年级代码，0为不限
     */
    public static int getGradeCode(int position) {
        // Positions 1 to 6 map to 1 to 6, 7 to 9 map to 11 to 13, and 10 on map to 21 and up: e.g.
        // 8 gives 12, 10 gives 21.
        return position <= 6 ? position : position <= 9 ? 10 + position - 6 : 20 + position - 9;
    }

    public static int getEduStage(int position) {
        return getGradeCode(position);
    }

    public static String getGradeText(int grade) {
        return getGradeName(grade);
    }

    public static String formatGrade(int grade) {
        return getGradeName(grade);
    }

    public static String formatStudentClass(int grade) {
        return getGradeName(grade);
    }

    /**
     * 年级表（R.array.grade_list：小学一至六年级、初中一至三年级、高中一至三年级、大学一至四年级、成人、其他）的位置转为年级代码
     */
    public static int getGradeId(int position) {
        int[] codes = {1, 2, 3, 4, 5, 6, 11, 12, 13, 21, 22, 23, 31, 32, 33, 34, 51, 52};
        // position must be 0 to 17, others throw ArrayIndexOutOfBoundsException; e.g. 6 gives 11,
        // 16 gives 51.
        return codes[position];
    }

    /**
     * 学科表（R.array.subject_list）位置对应的图标，最后的“其他”为杂学科图标
     */
    public static int getSubjectIcon(int position) {
        int[] icons = {R.drawable.icon_chinese, R.drawable.icon_mathematics, R.drawable.icon_english,
                R.drawable.icon_physics, R.drawable.icon_chemistry, R.drawable.icon_biologic, R.drawable.icon_history,
                R.drawable.icon_politics, R.drawable.icon_geography};
        // Positions past the nine listed subjects, such as 9 for "other", get the miscellaneous
        // icon.
        return position < icons.length ? icons[position] : R.drawable.icon_miscellaneous;
    }

    public static int convertDimension(Context context, float dimension) {
        return getCornerRadius(context, dimension);
    }

    public static String getFileType(String path) {
        return getFileExtension(path);
    }

    /**
     * 上课方式：1网络课，2在线课，3线下课，4混合
     */
    public static String getClassStyle(int style) {
        switch (style) {
            case 1:
                return context().getString(R.string.class_style_net);
            case 2:
                return context().getString(R.string.class_style_online);
            case 3:
                return context().getString(R.string.class_style_offline);
            case 4:
                return context().getString(R.string.class_style_mix);
            default:
                // Any other style gives "".
                return "";
        }
    }

    /**
     * 班级状态（按日期）：IN_PROGRESS进行中，其余为已结束
     */
    public static String getClassStatusText(String status) {
        // Anything else, null included, reads as finished.
        return context().getString("IN_PROGRESS".equals(status) ? R.string.class_status_in_progress : R.string.class_status_finished);
    }

    /**
     * 班级状态（按日期）的标记：IN_PROGRESS进行中为主色，其余为灰色（同课程页班级列表）
     */
    public static int getClassStatusIcon(String status) {
        return "IN_PROGRESS".equals(status) ? R.drawable.bg_class_sign_main_color : R.drawable.bg_color_gray;
    }

    /**
     * 地区代码在地区列表中的位置，不在列表中时为-1
     */
    public static int getRegionIndex(int areaId) {
        List<Province> provinces = StudentDataManager.getInstance().getProvinces();
        for (int i = 0; provinces != null && i < provinces.size(); i++) {
            // areaId is compared in its decimal text form; no provinces loaded gives -1.
            if (String.valueOf(areaId).equals(provinces.get(i).getGgrphyCd())) {
                return i;
            }
        }
        return -1;
    }

    public static String getClassStyleName(int style) {
        return getClassStyle(style);
    }

    public static String getCourseStyleText(int style) {
        return getClassStyle(style);
    }

    public static String getClassTypeName(int style) {
        return getClassStyle(style);
    }

    // ---------------------------------------------------------------- 消息

    /**
     * 班级最新一条未读消息的功能（1样张、4通知、5资料、6签到），没有时为0
     */
    public static int getClassNoticeFlag(int classId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("classId", classId);
        List<XGCustomMessageData> messages = XGCustomMsgController.queryForFieldValues(fields);
        // The last row of the query is taken as the newest; no rows or null give 0.
        return messages == null || messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getFunction();
    }

    /**
     * 班级某功能的消息已读：删除该班级该功能的未读消息
     */
    public static void markClassMessageRead(int classId, int function) {
        XGCustomMsgController.deleteFieldValues("classId", classId, "function", function);
    }
}
