// Stand-in for TimelyView's short time view: shows a time such as "03:25" as text, with the
// separators drawn at their own size.
package com.mbh.timelyview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimelyShortTimeView extends TextView {

    private int seperatorsTextSize;

    public TimelyShortTimeView(Context context) {
        super(context);
    }

    public TimelyShortTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The time text is shown as given, so the format (2 = minutes:seconds) changes nothing.
    public void setTimeFormat(int timeFormat) {
    }

    // Text size of the ':' separators, in sp.
    public void setSeperatorsTextSize(int seperatorsTextSize) {
        this.seperatorsTextSize = seperatorsTextSize;
    }

    // Digits are drawn as text here, so there is no line width to set.
    public void setStrokeWidth(float strokeWidth) {
    }

    public void setTime(String time) {
        SpannableString text = new SpannableString(time);
        if (seperatorsTextSize > 0) {
            for (int i = 0; i < time.length(); i++) {
                if (time.charAt(i) == ':')
                    text.setSpan(new AbsoluteSizeSpan(seperatorsTextSize, true), i, i + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
