/*
 * Static helpers for screen size, density conversion and the soft keyboard, plus formatters that
 * turn deadline values into display text. Deadlines arrive in two forms: Unix-second strings,
 * handled by getDeadlineDays and the one-argument formatters, and dd/MM/yyyy strings, handled by
 * the two-argument formateDeadlineDate. The private month helpers supply the month names for these
 * formatters. Each formatter catches its parse errors and returns the input, or for a range the
 * start date, instead of throwing.
 */
package com.cydalia.youthopportunities.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.internal.Util;

public class DisplayUtility {


    /**
     * Convert dp to px
     */
    public static int dp2px(Context activity, int dp) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * Convert pixel to dp
     */
    public static int px2dp(Context activity, int px) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The same rounding in the other direction: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83,
        // truncated to 3 dp.
        return (int) (px / dm.density + 0.5f);
    }

    /**
     * Get the screen width in pixel
     */
    public static int getScreenWidth(Context activity) {
        // The context must be an Activity; any other context fails the cast with a
        // ClassCastException.
        Point size = new Point();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * Get half of the screen height in pixel
     */
    public static float getScreenHeight(Context activity) {
        Point size = new Point();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getSize(size);
        int height = size.y;
        // The division is done on ints before widening to float, so an odd height of 1921 yields
        // 960.0, not 960.5.
        return height / 2;
    }

    /**
     * Returns true if the phone is in landscape mode. Ie, the width of the screen is greater than the height of the screen
     */
    public static boolean isInLandscapeMode(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideKeyboard(final Context context, View view) {
        // A null context or view, or a missing input method service, makes this a silent no-op.
        if (context == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void showKeyboard(final Context context, final View view) {
        // The keyboard is requested only if the view accepts focus; the view must not be null
        // here.
        if (view.requestFocus()) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }




    public static String getDeadlineDays(String deadlineTimeStamp) {

        String deadlineDate;
        try {
            // The timestamp is in seconds, so it is multiplied by 1000 to get the milliseconds
            // Date expects. A non-numeric string throws and falls through to the catch below.
            Date date = new Date(Long.parseLong(deadlineTimeStamp) * 1000L);
            Date today = new Date();
            // Any deadline that has already passed reads "Closed".
            if (today.after(date)) {
                deadlineDate = "Closed";
            } else {
                long diff = date.getTime() - today.getTime();
                // Counts whole days by truncation: 1.5 days left (129600000 ms) gives days = 1 and
                // the text "01 days".
                long days = diff / 86400000L;
                if (days > 0) {
                    deadlineDate = String.format("%02d", days) + " days";
                } else {
                    diff -= days * 86400000L; // millisecond
                    // With under one day left, whole hours are shown, also truncated, so 30
                    // minutes left reads "00 hours".
                    deadlineDate = String.format("%02d", (diff / (1000 * 60 * 60))) + " hours";
                }
            }
        } catch (Exception e) {
            L.d(e.getMessage() + " ");
            // Unparseable input is returned unchanged for display.
            deadlineDate = deadlineTimeStamp;
        }

        return deadlineDate;
    }

    /**
     * Reads an MM/dd/yyyy string and returns the three-letter US month name, or the input if it
     * cannot be parsed.
     */
    private static String getDeadline(String dt) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String date;

        try {
            Date date1 = inputFormat.parse(dt);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM", Locale.US);
            date = outputFormat.format(date1);

        } catch (ParseException ex) {
            date = dt;

        }
        return date;
    }
    
    /**
     * Turns Unix seconds into the three-letter US month name in the device's default time zone;
     * formateDeadlineDate uses it.
     */
    private static String getDeadlineTimeStamp(String dt) {

        String date;
        try {
            Date date1 = new Date(Long.parseLong(dt) * 1000L);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM", Locale.US);
            date = outputFormat.format(date1);
        } catch (Exception ex) {
            date = dt;
        }
        return date;
    }
    /**
     * Works like getDeadline but for day-first dd/MM/yyyy input; it supplies the months for the
     * two-argument formateDeadlineDate.
     */
    private static String getDeadlineTwo(String dt) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String date;

        try {
            Date date1 = inputFormat.parse(dt);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMM", Locale.US);
            date = outputFormat.format(date1);

        } catch (ParseException ex) {
            date = dt;

        }
        return date;
    }

    /**
     * Full-month-name variant of getDeadlineTimeStamp, used by formateDeadlineDateFull.
     */
    private static String getDeadlineFullMonth(String dt) {
        String date;
        try {
            Date date1 = new Date(Long.parseLong(dt) * 1000L);
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM", Locale.US);
            date = outputFormat.format(date1);
        } catch (Exception ex) {
            date = dt;
        }
        return date;
    }

    /**
     * Builds "Mon DD, YYYY" from Unix seconds: abbreviated month, two-digit day, then year. Any
     * failure returns the input unchanged.
     */
    public static String formateDeadlineDate(String deadline) {
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date date1 = new Date(Long.parseLong(deadline) * 1000L);
            String fullDate = outputFormat.format(date1);
            // The MM/dd/yyyy text splits into month, day and year, so index 1 is the day. The day
            // is padded again, so "05" parses to 5 and becomes "05".
            String[] dates = fullDate.split("/");
            String day;
            int d = Integer.parseInt(dates[1]);
            if (d < 10) {
                day = "0" + d;
            } else {
                day = "" + d;
            }
            String year = dates[2];
            // The month comes from a second formatting of the same timestamp in the same default
            // zone, so it agrees with the day and year.
            deadline = getDeadlineTimeStamp(deadline) + " " + day + ", " + year;
        } catch (Exception e) {

        }
        return deadline;
    }


    /**
     * Parses only the leading yyyy-MM-dd'T' part of a timestamp, in UTC. Parsing stops there and
     * ignores the rest, while input without a 'T' after the date throws and is returned as given.
     */
    public static String formateAuthorDate(String date){
        try{
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'", Locale.US);
            TimeZone utc = Util.UTC;
            outputFormat.setTimeZone(utc);

            // No locale here, so the month name follows the device language. It prints in UTC too,
            // so the parsed day stays the same day in every time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            sdf.setTimeZone(utc);
            Date date1 = outputFormat.parse(date);
            date = sdf.format(date1);
        }catch(Exception e){
            L.d(e.getMessage());
        }
        return date;
    }

    /**
     * Same as formateDeadlineDate but with the full month name, such as "March" rather than "Mar".
     */
    public static String formateDeadlineDateFull(String deadline) {
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Date date1 = new Date(Long.parseLong(deadline) * 1000L);
            String fullDate = outputFormat.format(date1);
            String[] dates = fullDate.split("/");
            String day;
            int d = Integer.parseInt(dates[1]);
            if (d < 10) {
                day = "0" + d;
            } else {
                day = "" + d;
            }
            String year = dates[2];
            deadline = getDeadlineFullMonth(deadline) + " " + day + ", " + year;
        } catch (Exception e) {

        }
        return deadline;
    }

    /**
     * Formats a range from two dd/MM/yyyy strings, merging repeated parts. The same day gives one
     * date; the same month and year gives "Mon DD - DD, YYYY"; the same year gives "Mon DD - Mon
     * DD, YYYY"; otherwise both full dates are shown.
     */
    public static String formateDeadlineDate(String startDate, String endDate) {

        try {
            String startDay;

            String[] dates = startDate.split("/");
            // Day-first input puts the day at index 0 and the year at index 2.
            int d = Integer.parseInt(dates[0]);
            if (d < 10) {
                startDay = "0" + d;
            } else {
                startDay = "" + d;
            }
            String startYear = dates[2];

            String endDay;

            String[] endDates = endDate.split("/");
            int ed = Integer.parseInt(endDates[0]);
            if (ed < 10) {
                endDay = "0" + ed;
            } else {
                endDay = "" + ed;
            }
            String endYear = endDates[2];

            String startMon = getDeadlineTwo(startDate);
            String endMon = getDeadlineTwo(endDate);

            // A single-year range needs the same month in the same year.
            if (startMon.equalsIgnoreCase(endMon) && startYear.equalsIgnoreCase(endYear)) {

                if (startDay.equalsIgnoreCase(endDay)) {
                    return startMon + " " + startDay + ", " + startYear;
                } else {
                    return startMon + " " + startDay + " - " + endDay + ", " + startYear;
                }

            } else {
                if (startYear.equalsIgnoreCase(endYear)) {
                    return startMon + " " + startDay + " - "+ endMon + " " + endDay + ", " + endYear;
                } else {
                    return startMon + " " + startDay + ", " + startYear + " - " + endMon + " " + endDay + ", " + endYear;
                }

            }

        } catch (Exception e) {
            // Any failure, such as a date string with fewer than three "/" parts, returns the
            // start date alone.
            return startDate;
        }
    }
}
