/*
 * Immutable holder for a named holiday span with a day count, start and end calendars and an image
 * resource id. The constructor stores the given Calendar references directly, so later changes to
 * those objects show through the getters.
 */
package holiday;

import java.util.Calendar;

public class HolidayPeriod {

    private String name;
    private int days;
    private Calendar start;
    private Calendar end;
    private int imageRes;

    public HolidayPeriod(String name, int days, Calendar start, Calendar end, int imageRes) {
        this.name = name;
        this.days = days;
        this.start = start;
        this.end =end;
        this.imageRes = imageRes;
    }

    public Calendar getEnd() {
        return end;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }

    public int getDays() {
        return days;
    }

    public Calendar getStart() {
        return start;
    }
}
