package holiday;

import java.util.Calendar;

public class HolidayPeriod {

    private String name;
    private int id;
    private Calendar start;
    private Calendar end;
    private int count;

    /**
     * Stores and returns the given Calendar objects themselves, so mutating one elsewhere also
     * changes this period.
     */
    public HolidayPeriod(String name, int id, Calendar start, Calendar end, int count) {
        this.name = name;
        this.id = id;
        this.start = start;
        this.end =end;
        this.count = count;
    }

    public Calendar getEnd() {
        return end;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public Calendar getStart() {
        return start;
    }
}
