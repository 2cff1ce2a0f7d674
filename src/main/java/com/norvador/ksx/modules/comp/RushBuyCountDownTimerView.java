/*
 * Counts down days, hours, minutes and seconds in eight single-digit TextViews, then swaps layouts
 * on the course detail screen when it reaches zero. setTime or setRemainingSeconds writes the
 * starting digits, and startTimer then drives tick once a second through a Handler. The digits
 * themselves hold the running state: each decrement parses a view's text and borrows from the next
 * digit up. When every digit underflows at once, tick zeroes the display, hides the discount
 * layout, shows the pay layout and divider, and stops the timer. setFragment must be called before
 * that point.
 */
package com.norvador.ksx.modules.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线课程抢购倒计时组件，包含天、时、分、秒
 */

@SuppressLint("HandlerLeak")
public class RushBuyCountDownTimerView extends LinearLayout {

    private Context context;// 上下文
    private TextView minUnitView, minDecadeView, secUnitView, secDecadeView, hourUnitView,
            hourDecadeView,dayDecadeView,dayUnitView;// 分钟个位，分钟十位，秒个位，秒十位，小时个位，小时十位，天十位，天个位
    /**
     * These hold the split digits only between setTime and refreshDisplay; the countdown reads and
     * writes the TextViews.
     */
    private int minuteUnits, minuteTens, secondUnits, secondTens, hourUnits, hourTens,dayTens,dayUnits;// 分别代表各位数字
    private Timer timer;

    private int secDeca = 0;
    private int secUnit = 0;
    private int minDeca = 0;
    private int minUnit = 0;
    //显示本组件的课程详情页面
    private HomeCourseDetailsActivity fragment;

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_countdowntimer, this);

        hourDecadeView = (TextView) view.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView) view.findViewById(R.id.tv_hour_unit);
        dayDecadeView = (TextView) view.findViewById(R.id.tv_day_decade);
        dayUnitView = (TextView) view.findViewById(R.id.tv_day_unit);
        minDecadeView = (TextView) view.findViewById(R.id.tv_min_decade);
        minUnitView = (TextView) view.findViewById(R.id.tv_min_unit);
        secDecadeView = (TextView) view.findViewById(R.id.tv_sec_decade);
        secUnitView = (TextView) view.findViewById(R.id.tv_sec_unit);

    }


    public void startTimer() {
        // A second call while a timer exists does nothing, so ticks are not doubled.
        if (timer == null) {
            timer = new Timer();
            // A delay of 0 makes the first tick run at once, so the display drops one second as
            // soon as the timer starts. The task runs on the Timer's own thread and only posts a
            // message.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    public void setRemainingSeconds(int seconds) {
        Log.e("小时",""+seconds/60/60/24);
        Log.e("小时",""+seconds%24);
        // Example: 90061 seconds gives 1 second and 1501 minutes, then 1 minute and 25 hours, then
        // 1 hour and 1 day, so setTime(1, 1, 1, 1).
        int secondUnits = seconds % 60;
        seconds /= 60;
        int minUnits = seconds % 60;
        seconds /= 60;
        // Whatever remains after the hours are removed becomes the day count, with no upper limit.
        int hourUints= seconds%24;
        seconds /=24;
        setTime(seconds,hourUints,minUnits, secondUnits);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets a later startTimer schedule a new timer.
            timer = null;
        }
    }

    /**
     * Built with no Looper argument, the handler belongs to the thread that constructs the view,
     * so tick runs there and can update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            tick();
        }

        ;
    };

    public Boolean tick() {
        Boolean ret = false;

        // The && chain short-circuits, so each digit is decremented only when the one below it
        // borrowed. Example: 0 days 01:00:00 wraps the seconds to 59 and the minutes to 59, then
        // the hour unit drops to 0 with no borrow, giving 00:59:59. The body runs only when all
        // eight digits borrow, which happens on the tick after the display reads all zeros.
        if (decrementUnitOfTen(secUnitView) &&
                decrementTensOfSix(secDecadeView) &&
                decrementUnitOfTen(minUnitView) &&
                decrementTensOfSix(minDecadeView) &&
                decrementHourUnit(hourUnitView)&&
                decrementTensOfThree(hourDecadeView)&&
                decrementDayUnit(dayUnitView)&&
                decrementTensOfThree(dayDecadeView)
                ) {

            fragment.discountLayout.setVisibility(View.GONE);
            fragment.coursePayLayout.setVisibility(View.VISIBLE);
            fragment.dividerLine.setVisibility(View.VISIBLE);
            // The digits that just wrapped are overwritten with zeros, so the finished timer shows
            // 0 everywhere.
            dayDecadeView.setText("0");
            dayUnitView.setText("0");
            hourDecadeView.setText("0");
            hourUnitView.setText("0");
            minDecadeView.setText("0");
            minUnitView.setText("0");
            secDecadeView.setText("0");
            secUnitView.setText("0");

            stopTimer();
            ret = false;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 计算个位是10的，如有借位返回true
     *
     * @param unitView 个位数字控件
     * @return 是否借位
     */
    private boolean decrementUnitOfTen(TextView unitView) {
        boolean loan = false;
        // The text must be a plain integer or Integer.valueOf throws NumberFormatException;
        // setTime and the wraps keep it that way.
        int value = Integer.valueOf(unitView.getText().toString());
        value--;
        if (value < 0) {
            unitView.setText(9 + "");
            loan = true;
        } else {
            unitView.setText(value + "");
            loan = false;
        }
        return loan;
    }

    /**
     * 计算十位是6的，如有借位返回true
     *
     * @param tenView 十位数字控件
     * @return 是否借位
     */
    private boolean decrementTensOfSix(TextView tenView) {
        boolean loan = false;
        int value = Integer.valueOf(tenView.getText().toString());
        value--;
        if (value < 0) {
            tenView.setText(5 + "");
            loan = true;
        } else {
            tenView.setText(value + "");
            loan = false;
        }
        return loan;
    }
    /**
     * Wraps to 2 when it goes below 0, for both hour tens and day tens; with decrementHourUnit
     * this turns hours 00 into 23.
     */
    private boolean decrementTensOfThree(TextView tenView){
        boolean loan=false;
        int value =Integer.valueOf(tenView.getText().toString());
        value--;
        if (value<0){
            tenView.setText(2+"");
            loan=true;
        }else {
            tenView.setText(value+"");
            loan=false;
        }
        return loan;
    }
    /**
     * Wraps 0 to 9 with a borrow into the day tens.
     */
    private boolean decrementDayUnit(TextView tenView){
        boolean loan=false;
        int value=Integer.valueOf(tenView.getText().toString());
        value--;
        if (value<0){
            tenView.setText(9+"");
            loan=true;
        }else {
            tenView.setText(value+"");
            loan=false;
        }
    return loan;
    }
    /**
     * 计算小时个位，如有借位返回true
     *
     * @param tenView 小时个位数字控件
     * @return 是否借位
     */
    private boolean decrementHourUnit(TextView tenView) {
        boolean loan = false;
        int value = Integer.valueOf(tenView.getText().toString());
        value--;
        // The tens digit is read before tick decrements it, so 00 becomes 23 and 10 becomes 09.
        if (value < 0) {
            // 小时十位为0时借位后变为23，否则个位变为9
            tenView.setText(("0".equals(hourDecadeView.getText().toString()) ? 3 : 9) + "");
            loan = true;
        } else {
            tenView.setText(value + "");
            loan = false;
        }
        return loan;
    }

    /**
     * Throws a RuntimeException for hours above 23, minutes or seconds above 59, or any negative
     * value; days have no upper check.
     */
    public void setTime(int dayDe, int hourDe, int minDe, int secDe) {
        if (hourDe >= 24 || minDe >= 60 || secDe >= 60 || dayDe < 0 || hourDe < 0 || minDe < 0
                || secDe < 0)
            throw new RuntimeException(
                    "Time format is error,please check out your code");

        // Each value is split into tens and units, for example 47 into 4 and 7.
        dayTens = dayDe / 10;
        dayUnits = dayDe - dayTens * 10;
        hourTens = hourDe / 10;
        hourUnits = hourDe - hourTens * 10;
        minuteTens = minDe / 10;
        minuteUnits = minDe - minuteTens * 10;
        secondTens = secDe / 10;
        secondUnits = secDe - secondTens * 10;
        refreshDisplay();
    }

    private void refreshDisplay() {
        dayDecadeView.setText(dayTens+"");
        dayUnitView.setText(dayUnits+"");
        hourDecadeView.setText(hourTens + "");
        hourUnitView.setText(hourUnits + "");
        minDecadeView.setText(minuteTens + "");
        minUnitView.setText(minuteUnits + "");
        secDecadeView.setText(secondTens + "");
        secUnitView.setText(secondUnits + "");
    }

    public void setFragment(HomeCourseDetailsActivity fragment) {
        this.fragment=fragment;
    }
}
