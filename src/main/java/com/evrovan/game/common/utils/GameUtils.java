/*
 * Small helpers for the SDK screens: storage paths, package queries and launches, intents for
 * dialing, mail and installing, clipboard copy, click throttling, H5 page URLs and clickable text
 * spans. Every H5 URL shares one query string built from GameSDKConfigs, and getUrl(index, from)
 * indexes H5_PAGES directly. The only mutable state is the last accepted click time used by
 * isFastClick. The intent helpers add FLAG_ACTIVITY_NEW_TASK so they can start activities from a
 * non-activity context.
 */
package com.evrovan.game.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evrovan.game.common.CommonModule;
import com.evrovan.game.common.bean.GameBean;
import com.evrovan.game.common.bean.SDKInitConfig;
import com.evrovan.game.common.constants.CommonConstants;
import com.evrovan.game.common.constants.GameSDKConfigs;
import com.evrovan.game.common.constants.NetworkConstants;

import java.io.File;
import java.math.BigDecimal;

public class GameUtils {

    /**
     * H5 pages by index: 0 福利大厅, 1 客服中心, 2 活动大厅, 3 情报站, 4 新游力荐.
     */
    private static final String[] H5_PAGES = {
            "welfare/index.html", "service/index.html", "activity/index.html", "news/index.html", "recommend/index.html"};

    /**
     * Elapsed-realtime milliseconds of the last accepted click; 0 means no click yet. It is read
     * and written only inside the synchronized isFastClick.
     */
    private static long sLastClickTime;

    /**
     * Download directory on external storage, ending with a separator.
     */
    public static String getDownLoadDir() {
        // The constant is appended as is, so it must start and end with a separator for the result
        // to be a directory path ending in one.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + CommonConstants.SOGOU_DOWNLOAD_ROOT_PATH;
    }

    /**
     * Picture directory on external storage (made if missing), ending with a separator.
     */
    public static String getPictureDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), CommonConstants.SDCARD_PICTURE_ROOT_DIR);
        // The mkdirs result is ignored; if it fails, the returned path simply doesn't exist.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Makes the download directory; false when it can't be made or written (no storage access).
     */
    public static boolean checkUpdateDirectory(Context context) {
        File dir = new File(getDownLoadDir());
        dir.mkdirs();
        // Checked after mkdirs, so a directory made earlier passes as well as one just made.
        return dir.isDirectory() && dir.canWrite();
    }

    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Presence is decided by whether the package manager throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // The result is null when the package is absent or has no launcher activity. Both cases
        // show the not-installed toast.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.showShortMessage("应用未安装");
            return;
        }
        // Needed because context may be the application context, which can start activities only
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands the APK to the system installer; works from any context and thread.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type is what routes this intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts the text on the clipboard (on the main thread, since the JS bridge calls this too).
     */
    public static void copyCode(final String content) {
        // Posting also means the copy happens after this method has returned.
        SoHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Context context = CommonModule.getInstance().getApplicationContext();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("code", content));
            }
        });
    }

    /**
     * True when called again within ms of the last accepted click.
     */
    public static synchronized boolean isFastClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        // Example with ms = 500: clicks at 1000 and 1300 make the second one fast. A third click
        // at 1600 is measured from 1000 (600 ≥ 500), so it is accepted.
        if (sLastClickTime != 0 && now - sLastClickTime < ms) {
            return true;
        }
        // Only accepted clicks move the reference time, so a burst of rapid clicks is measured
        // from its first click.
        sLastClickTime = now;
        return false;
    }

    public static boolean existSim() {
        TelephonyManager tm = (TelephonyManager) CommonModule.getInstance().getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isMobile(String number) {
        return StringUtil.isMobile(number);
    }

    /**
     * value rounded half-up to scale decimals.
     */
    public static float saveFloatScale(float value, int scale) {
        // Going through Float.toString keeps the decimal the float prints as. For example, 2.675f
        // rounds to 2.68 at scale 2, whereas the exact binary value of 2.675f would round to 2.67.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getUrl(int index, String from) {
        // Example: index 1 with from "x" gives API_H5_V2 + "service/index.html?gid=…&from=x", with
        // from appended as is.
        return NetworkConstants.URLs.API_H5_V2 + H5_PAGES[index] + "?" + commonQuery() + "&from=" + from;
    }

    /**
     * Detail page of a game.
     */
    public static String getUrl(GameBean gameBean) {
        // from is fixed here, unlike in the index-based variant.
        return NetworkConstants.URLs.API_H5_V2 + "game/detail.html?appId=" + gameBean.appId + "&" + commonQuery() + "&from=zhuye";
    }

    private static String commonQuery() {
        return "gid=" + GameSDKConfigs.GID + "&appid=" + GameSDKConfigs.APP_ID
                + "&sdk_version=" + GameSDKConfigs.SDK_VERSION + "&source=" + GameSDKConfigs.SOURCE_ID;
    }

    public static void dialPhoneNumber(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer; no call is placed until the user confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendMail(Context context, String address, String content) {
        // ACTION_SENDTO with a mailto: uri limits the choice to mail apps. The content goes in as
        // the body text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the tip's text with each of its links (start, length) clickable; a click hands the
     * link's href to the listener.
     */
    public static void clickLinks(Context context, TextView textView, SDKInitConfig.TipsBean tip,
                                  final ClickLinksListener listener) {
        SpannableString span = new SpannableString(tip.tipText == null ? "" : tip.tipText);
        if (tip.links != null) {
            for (final SDKInitConfig.TipsBean.LinksBean link : tip.links) {
                // Link ranges running past the text are clipped. For example, start 5 and length
                // 10 on an 8-character text spans 5..8.
                int end = Math.min(link.start + link.length, span.length());
                // Negative starts and empty or inverted ranges are skipped rather than passed to
                // setSpan.
                if (link.start < 0 || link.start >= end) {
                    continue;
                }
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(link.href);
                    }
                }, link.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(span);
        // Without LinkMovementMethod the spans would be shown but would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows text as one link that opens the feedback page through the listener.
     */
    public static void linksFeedbackPage(Context context, TextView textView, String text, final FeedbackListener listener) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text, so a tap anywhere on it calls the listener.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ClickLinksListener {
        void onClick(String url);
    }

    public interface FeedbackListener {
        void onClick(View widget);
    }
}
