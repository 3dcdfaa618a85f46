package cn.com.lanrator.utils;

import androidx.annotation.NonNull;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChineseDateFormat extends SimpleDateFormat {

    private static Locale locale = Locale.CHINA;
    private static String[] weekdayNames = new String[]{
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    private static String[] periodNames = new String[]{
            "中午", "凌晨", "早上", "下午", "晚上"
    };

    private String mFormat = "%s";

    /**
     * ChineseDateFormat
     *
     * @param format Formatting the content
     */
    public ChineseDateFormat(String format) {
        this();
        mFormat = format;
    }

    /**
     * ChineseDateFormat
     *
     * @param baseFormat Format applied to the whole result (one %s argument)
     * @param yearFormat Pattern of the year part
     * @param dateFormat Pattern of the month and day part
     * @param timeFormat Pattern of the time part
     */
    @SuppressWarnings("unused")
    public ChineseDateFormat(String baseFormat, String yearFormat, String dateFormat, String timeFormat) {
        this(yearFormat, dateFormat, timeFormat);
        mFormat = baseFormat;
    }

    public ChineseDateFormat() {
        this("%s", "yyyy年", "M月d日", "HH:mm");
    }

    /**
     * ChineseDateFormat
     *
     * @param yearFormat Pattern of the year part
     * @param dateFormat Pattern of the month and day part
     * @param timeFormat Pattern of the time part
     */
    public ChineseDateFormat(String yearFormat, String dateFormat, String timeFormat) {
        super(String.format(locale, "%s %s %s", yearFormat, dateFormat, timeFormat), locale);
    }

    @Override
    public StringBuffer format(@NonNull Date date, @NonNull StringBuffer toAppendTo, @NonNull FieldPosition pos) {

        int start = toAppendTo.length();
        StringBuffer format = super.format(date, toAppendTo, pos);

        Calendar tCal = this.calendar;
        Calendar nCal = Calendar.getInstance();

        int hourOfDay = tCal.get(Calendar.HOUR_OF_DAY);

        String[] split = format.substring(start).split(" ");

        int periodHour;
        if (hourOfDay == 12) {//Hour 12 is shown as noon instead of afternoon
            periodHour = 0;
        } else {
            periodHour = hourOfDay / 6 + 1;
        }

        String period = periodNames[periodHour];

        //Expression time
        String hhmm = split[2];

        String INyear = split[0];
        String INdate = split[1];
        String INtime = period + " " + hhmm;
        String INyear_Time = INdate + " " + INtime;
        String INfullTime = INyear + INyear_Time;
        format.delete(start, format.length());

        int s2 = nCal.get(Calendar.YEAR);
        int s1 = tCal.get(Calendar.YEAR);
        boolean inYear = s2 == s1;

        if (inYear) {//In the same year
            s2 = nCal.get(Calendar.MONTH);
            s1 = tCal.get(Calendar.MONTH);
            boolean inMonth = s2 == s1;
            if (inMonth) {//In the same month
                s2 = nCal.get(Calendar.DATE);
                s1 = tCal.get(Calendar.DATE);
                int i = s2 - s1;
                switch (i) {
                    case 0://Today
                        format.append(INtime);
                        break;
                    case 1://Yesterday
                        format.append("昨天 ").append(INtime);
                        break;
                    case 2://The day before yesterday
                        format.append("前天 ").append(INtime);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        s2 = nCal.get(Calendar.WEEK_OF_MONTH);
                        s1 = tCal.get(Calendar.WEEK_OF_MONTH);
                        boolean inWeek = s2 == s1;
                        if (inWeek) {//In the same week of the month
                            s2 = tCal.get(Calendar.DAY_OF_WEEK);
                            if (s2 != Calendar.SUNDAY) {
                                format.append(weekdayNames[tCal.get(Calendar.DAY_OF_WEEK) - 1]).append(' ').append(INtime);
                            } else {
                                format.append(INyear_Time);
                            }
                        } else {//In another week
                            format.append(INyear_Time);
                        }
                        break;
                    default:
                        format.append(INyear_Time);
                        break;
                }
            } else {//Not in the same month
                format.append(INyear_Time);
            }
        } else {//Not in the same year
            format.append(INfullTime);
        }

        int len = format.length();
        format.append(String.format(locale, mFormat, format.substring(start)));
        format.delete(start, len);
        return format;
    }
}
