/*
 * A text view that shows a count of seconds as a clock string. Any message sent to its handler
 * redraws the text from the current second field.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TimerView extends AppCompatTextView {

    private int second;
    private boolean paused = false;
    private boolean counting = true;
    private TimeUpListener timeUpListener;
    /**
     * Created as a field initializer, so it uses the looper of the thread that constructs the
     * view. Any message re-renders the text from second, whatever the message holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setText(formatTime(second));
        }
    };

    public int getSecond() {
        return second;
    }

    public void setTimeUpListener(TimeUpListener timeUpListener) {
        this.timeUpListener = timeUpListener;
    }

    /**
     * Gives HH:MM:SS when second is at least 3600 and MM:SS otherwise, zero-padding each part to
     * two digits. For example, 3725 gives 01:02:05 and 59 gives 00:59. Hours of 100 or more keep
     * all their digits.
     */
    private String formatTime(int second) {
        StringBuffer sb = new StringBuffer();

        if (second >= 3600) {
            String hour = "" + (second / 3600);
            if (hour.length() == 1) sb.append('0');
            sb.append(hour);
            sb.append(':');
            // Drops the whole hours so the minute part below stays within 0 to 59.
            second %= 3600;
        }

        String minute = "" + (second / 60);
        if (minute.length() == 1) sb.append('0');
        sb.append(minute);
        sb.append(':');

        String sec = "" + (second % 60);
        if (sec.length() == 1) sb.append('0');
        sb.append(sec);


        return sb.toString();
    }

    public interface TimeUpListener {
    }

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
