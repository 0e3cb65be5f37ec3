/*
 * Runs a background service that shows a rest reminder three hours after its first minute tick.
 * onCreate registers a receiver for time-tick and time-changed broadcasts, and onDestroy
 * unregisters it; the receiver acts only on ticks. On a tick with no stored deadline, it stores
 * now plus three hours in the "threeAfter" preferences, both as a minute string and in
 * milliseconds, and sets isfirst. Each tick then checks that deadline. When it is due, the service
 * sets isTanKuang, stops itself, removes the deadline keys and shows a notice dialog as a system
 * alert. The deadline lives in preferences, so a restarted service keeps the same one until it
 * fires.
 */
package com.evrovan.game.user.ui.normal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.evrovan.game.common.bean.AdBean;
import com.evrovan.game.common.utils.SPUtils;
import com.evrovan.game.sdk.dialog.StartNoticeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PreventAddictionService extends Service {

    private IntentFilter mFilter;
    /**
     * Static so that onDestroy can unregister the same receiver that onCreate registered.
     */
    private static TimeTickReceiver mTickReceiver;
    /**
     * Holds the stored minute string once a deadline exists; it is used only when no millisecond
     * value is stored.
     */
    private static String getThreeTime;
    private SimpleDateFormat threeAlldate;
    private Date date;
    private SPUtils threeAfter;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mTickReceiver = new TimeTickReceiver();
        registerReceiver(mTickReceiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("启动了服务");
        // START_STICKY asks the system to restart the service after it is killed. The stored
        // deadline then carries over.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mTickReceiver);
    }

    public class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // The isfirst flag marks an existing deadline. Without it, this tick starts a new
                // three-hour window.
                if (SPUtils.getInstance("threeAfter").getBoolean("isfirst")) {
                    getThreeTime = SPUtils.getInstance("threeAfter").getString("threeTime");
                } else {
                    date = new Date();
                    threeAlldate = new SimpleDateFormat("yyyyMMddhhmm");

                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    // Example: a first tick at 14:05 stores a deadline of 17:05, in both the
                    // string and the milliseconds form.
                    calendar.add(Calendar.HOUR_OF_DAY, 3);
                    String threeTime = threeAlldate.format(calendar.getTime());

                    threeAfter = SPUtils.getInstance("threeAfter");
                    threeAfter.put("isfirst", true);
                    threeAfter.put("threeTime", threeTime);
                    threeAfter.put("threeMillis", String.valueOf(calendar.getTimeInMillis()));
                }

                Date date = new Date();
                SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyyMMddhhmm");
                String nowTime = minuteFormat.format(date);


                // The reminder fires on the first tick at or after the stored deadline; a deadline
                // stored without milliseconds falls back to the minute-exact string match.
                String threeMillis = SPUtils.getInstance("threeAfter").getString("threeMillis");
                boolean due = threeMillis != null && !threeMillis.isEmpty()
                        ? System.currentTimeMillis() >= Long.parseLong(threeMillis)
                        : nowTime.equals(getThreeTime);
                if (due) {
                    SPUtils.getInstance("threeAfter").put("isTanKuang", true);
                    // Stopping before the dialog leads to onDestroy unregistering the receiver, so
                    // later ticks do not show it again. Clearing the keys means the next start of
                    // the service begins a new three-hour window.
                    stopSelf();
                    SPUtils.getInstance("threeAfter").remove("isfirst", true);
                    SPUtils.getInstance("threeAfter").remove("threeTime", true);
                    SPUtils.getInstance("threeAfter").remove("threeMillis", true);

                    AdBean adBean = new AdBean();
                    adBean.title = "温馨提示";
                    adBean.content = "您本日累计登录时长已达3小时，请下线休息，合理安排时间，享受健康生活。";
                    StartNoticeDialog dialog = new StartNoticeDialog(context,adBean);
                    // A system-alert window type lets the dialog appear from a service context,
                    // which has no activity window.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }
        }
    }
}
