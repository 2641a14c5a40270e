/*
 * Mutable record describing a holiday: date parts, hour, duration, name, description and image
 * URL. It is filled through setters after the no-argument constructor runs. Until a setter is
 * called, the int fields read as 0 and the strings as null.
 */
package holiday;

public class HolidayRecord {

    private  int year;
    private  int month;
    private  int day;
    private  String name;
    private  int hour;
    private  int duration;
    private String description;
    private  String imageUrl;


    /**
     * The empty constructor lets the record be created first and populated field by field
     * afterwards.
     */
    public HolidayRecord() {

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getMonth() {
        return month;
    }

    public int getHour() {
        return hour;
    }

    public int getYear() {
        return year;
    }

    public int getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
