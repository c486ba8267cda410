/*
 * Describes one weekly time window, a Day plus from and to times, read from JSON by Gson and
 * passed between Android components as a Parcelable. isActive compares the window with the current
 * clock time and isNightly classifies it by hour. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import be.ralnotra.mcdo.enumeration.Day;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Interval implements Parcelable {
    @SerializedName("day")
    private Day day;

    @SerializedName("from")
    private Date from;

    @SerializedName("to")
    private Date to;

    public Interval() {
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public boolean isActive(){
        // Formatting now as HH:mm and parsing it back drops the date, leaving the current time of
        // day placed on 1 January 1970 in the default time zone, so it compares with from and to
        // as a plain time.
        DateFormat df = new SimpleDateFormat("HH:mm");
        Day today = Day.lookupFromCode(new GregorianCalendar().get(Calendar.DAY_OF_WEEK));
        Date hour;
        try {
            hour = df.parse(df.format(new GregorianCalendar().getTime()));
        } catch (ParseException e) {
            return false;
        }
        if(getDay() == today && (!getFrom().after(hour)) && (!getTo().before(hour))){
            return true;
        } else {
            // Second check, for windows that run past midnight: shifting the time one day forward
            // and testing against the previous day lets, for example, a Friday window whose to
            // lies on the following calendar day still match at 01:00 on Saturday.
            Calendar c = new GregorianCalendar();
            c.setTime(hour);
            c.add(Calendar.DATE, 1);
            hour = c.getTime();
            if(getDay() == Day.lookupPreviousDay(today) && (!getFrom().after(hour)) && (!getTo().before(hour))){
                return true;
            }
        }
        return false;
    }

    public boolean isNightly() {
        // Since HH only yields 0 to 23, the test comes down to from starting at 22:00 or later, or
        // to ending before 07:00; 23:00 to 03:00 counts as nightly, while 11:00 to 14:00 does not.
        DateFormat df = new SimpleDateFormat("HH");
        return Integer.parseInt(df.format(getFrom())) >= 22 && Integer.parseInt(df.format(getTo())) <= 30
                || Integer.parseInt(df.format(getFrom())) >= 0 && Integer.parseInt(df.format(getTo())) <= 6 ;
    }

    public static final Creator<Interval> CREATOR = new Creator<Interval>() {
        @Override
        public Interval createFromParcel(Parcel in) {
            return new Interval(in);
        }

        @Override
        public Interval[] newArray(int size) {
            return new Interval[size];
        }
    };

    protected Interval(Parcel in) {
        day = (Day) in.readValue(Day.class.getClassLoader());
        // A value of -1 marks a null date, mirroring how writeToParcel encodes a missing from or
        // to.
        long tmpFrom = in.readLong();
        from = tmpFrom != -1 ? new Date(tmpFrom) : null;
        long tmpTo = in.readLong();
        to = tmpTo != -1 ? new Date(tmpTo) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(day);
        dest.writeLong(from != null ? from.getTime() : -1L);
        dest.writeLong(to != null ? to.getTime() : -1L);
    }
}
