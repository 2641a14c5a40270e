/*
 * Draws a weekly grid of six day columns and thirteen numbered rows, and places one TextView for
 * each HolidayRecord on top of it. All grid sizes are worked out once in the constructor from the
 * screen size. setCourses and setCurrentWeek remove every child and rebuild them through
 * layoutCourses. That path runs groupByDay, which registers names for colours and buckets records
 * by getDuration(), then addCourseViews for each column, which sorts, filters and positions each
 * view by hand. onDraw paints only the lines and labels. Clicks open ChooseTimetableActivity, and
 * public static fields carry the chosen record, the edit flag and the last touch point out of the
 * view.
 */
package quavavel.whenholiday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import holiday.HolidayRecord;

public class TimetableView extends ViewGroup {

    private Paint gridPaint;
    private Paint textPaint;

    private List<HolidayRecord> courses;

    private OnCourseItemClickListener onCourseItemClickListener;

    /**
     * These four sizes are read only in the constructor and never updated afterwards. onMeasure
     * and both grid painters use them as they stand.
     */
    private int screenWidth;
    private int screenHeight;
    private int timeColumnWidth;
    private int dayColumnWidth;
    private int rowHeight;
    private int headerHeight;

    /**
     * dayNames[i - 1] labels column i, counting from the left edge. getTodayColumn uses the same
     * right-to-left ordering.
     */
    private String[] dayNames = new String[]{"שישי", "חמישי", "רביעי", "שלישי", "שני", "ראשון"};

    /**
     * Set to 1 while drawing or laying out when zeroChecked is true. It shifts both the row labels
     * and the record rows so that numbering starts at 0 instead of 1.
     */
    int zeroOffset;
    /**
     * Records are shown only when getDay() <= currentWeek <= getHour(); the value 0 turns this
     * filter off.
     */
    private int currentWeek;
    private EditText subjectInput = findViewById(R.id.subjectname);


    private EditText classroomInput = findViewById(R.id.classroom);

    private EditText teacherInput = findViewById(R.id.teachername);

    /**
     * A name's slot index here is its colour index in courseColors. There are 30 slots, but
     * getCourseColorIndex scans only the first 20.
     */
    private String[] courseNames = new String[30];
    private int courseNameCount = 0;

    /**
     * These statics are shared by every instance and readable from other classes. They hold the
     * edit flag and the coordinates of the last touch-up.
     */
    public static boolean editingCourse = false;
    private Context context;
    public static float touchX = 0.0f;
    public static float touchY = 0.0f;
    boolean zeroChecked;
    SharedPreferences preferences;

    /**
     * getCourseColorIndex returns only values from 0 to 19, so entries from 20 onward are never
     * picked.
     */
    public static final int[] courseColors = {
            R.drawable.select_course_item_blue,
            R.drawable.select_course_item_green,
            R.drawable.select_course_item_red,
            R.drawable.select_course_item_cyan,
            R.drawable.select_course_item_pink,
            R.drawable.select_course_item_purple,
            R.drawable.select_course_item_orange,
            R.drawable.select_course_item_deep_orange,
            R.drawable.select_course_item_deep_purple,
            R.drawable.select_course_item_light_blue,
            R.drawable.select_course_item_light_green,
            R.drawable.select_course_item_indigo,
            R.drawable.select_course_item_teal,
            R.drawable.select_course_item_deep_orange,
            R.drawable.select_course_item_deep_purple,
            R.drawable.select_course_item_light_blue,
            R.drawable.select_course_item_light_green,
            R.drawable.select_course_item_indigo,
            R.drawable.select_course_item_teal,
            R.drawable.select_course_item_indigo,
            R.drawable.select_course_item_teal,
            R.drawable.select_course_item_deep_orange,
            R.drawable.select_course_item_deep_purple,
            R.drawable.select_course_item_light_blue,
            R.drawable.select_course_item_light_green,
            R.drawable.select_course_item_indigo,
            R.drawable.select_course_item_teal
    };


    public TimetableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        courses = new ArrayList<>();

        gridPaint = new Paint();
        gridPaint.setColor(0xFFBDBDBD);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);

        // getContext() must be an Activity, or the casts in these helpers throw
        // ClassCastException.
        screenWidth = getScreenWidth();
        screenHeight = getScreenHeight();

        timeColumnWidth = dpToPx(20);
        headerHeight = dpToPx(30);

        // Example at density 3 on a 1080x1920 screen: timeColumnWidth 60 and headerHeight 90, so
        // dayColumnWidth is (1080-60)/6 = 170 and rowHeight is 1830/13 = 140 after integer
        // division.
        dayColumnWidth = (screenWidth - timeColumnWidth) / 6;
        rowHeight = (screenHeight - headerHeight) / 13;

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // The preference is read only here, so changing it has no effect on a view that already
        // exists.
        zeroChecked = preferences.getBoolean("ZeroChecked", false);

        // A ViewGroup skips onDraw by default. Without this call the grid would never be painted.
        setWillNotDraw(false);
        currentWeek = 1;
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void drawHorizontalGrid(Canvas canvas) {
        // Pass 0 draws only the header's bottom line. Passes 1 to 13 draw the lower edge of each
        // row and label it.
        for (int i = 0; i <= 13; i++) {
            if (i == 0) {
                canvas.drawLine(0, headerHeight, screenWidth, headerHeight, gridPaint);
                continue;
            }
            float startY = headerHeight + i * rowHeight;
            canvas.drawLine(0, startY, screenWidth, startY, gridPaint);
            textPaint.setColor(Color.DKGRAY);
            Paint.FontMetrics fm = textPaint.getFontMetrics();

            String rowLabel = String.valueOf(i);
            float textWidth = textPaint.measureText(rowLabel);
            float width = timeColumnWidth / 2.0f;
            // Centres the label inside the time column, which lies along the right edge of the
            // screen.
            float textX = screenWidth - (width + (textWidth / 2.0f));
            // This is the vertical middle of row i. For example, i = 2 with header 90 and row 140
            // gives 90 + 70 + 140 = 300.
            float y = (headerHeight + (rowHeight / 2) + ((i - 1) * rowHeight));
            if (!zeroChecked) {
                zeroOffset = 0;
            } else {
                zeroOffset = 1;
            }
            int number = Integer.parseInt(rowLabel) - zeroOffset;
            rowLabel = String.valueOf(number);
            // textWidth was measured on the unshifted label. With the zero offset, i = 10 becomes
            // "9", so the width of one digit replaces that of "10"; no other label changes its
            // digit count.
            if (rowLabel.trim().equals("9")) {
                textWidth = textPaint.measureText(rowLabel);
                textX = screenWidth - (width + (textWidth / 2.0f));
            }

            // Adding (bottom - top)/2 - bottom turns the centre y into a baseline, which centres
            // the glyphs vertically.
            canvas.drawText(rowLabel, textX,
                    y + (((fm.bottom - fm.top) / 2) - fm.bottom),
                    textPaint);
        }
    }

    /**
     * Handles one column. dayOfWeek is the 1-based column index from the left, and courseList is
     * null when groupByDay produced no bucket for that key.
     */
    private void addCourseViews(int dayOfWeek, final List<HolidayRecord> courseList) {
        TextView courseTextView;
        // The static selection is cleared once for each of the six columns on every rebuild.
        selectedCourse = null;
        if (courseList == null) {
            // These listeners go on the whole grid and each call replaces the previous one. They
            // are installed in this branch only when a column has no records.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        touchX = event.getX();
                        touchY = event.getY();
                        if (dayColumnWidth > 0 && rowHeight > 0) {
                            // The results are fractional. For example, touchX 255 with width 170
                            // gives 1.5, meaning the middle of the second column from the left,
                            // counting from 0.
                            touchColumn = touchX / dayColumnWidth;
                            touchRow = (touchY - headerHeight) / rowHeight;
                        }
                    }
                    // Returning false lets the click listener below still fire after the touch is
                    // recorded.
                    return false;
                }
            });
            setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intentChooseTimetable = new Intent(v.getContext(), ChooseTimetableActivity.class);
                    editingCourse = false;
                    context.startActivity(intentChooseTimetable);
                }
            });

            return;
        }
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intentChooseTimetable = new Intent(v.getContext(), ChooseTimetableActivity.class);
                editingCourse = false;
                context.startActivity(intentChooseTimetable);
            }
        });
        // Sorts by getYear(), the starting row, ascending. The list belongs to groupByDay's map,
        // so this.courses keeps its order.
        Collections.sort(courseList, new Comparator<HolidayRecord>() {
            @Override
            public int compare(HolidayRecord first, HolidayRecord second) {
                return first.getYear() - second.getYear();
            }
        });

        for (int i = 0; i < courseList.size(); i++) {


            final HolidayRecord holidayRecord = courseList.get(i);


            // Example with currentWeek 1: day 1 and hour 3 is shown, while day 2 is hidden. When
            // currentWeek is 0, every record passes.
            if (currentWeek != 0 && (holidayRecord.getDay() > currentWeek || holidayRecord.getHour() < currentWeek)) {
            } else {
                int left, top, right, bottom;
                courseTextView = new TextView(context);
                if (!zeroChecked) {
                    zeroOffset = 0;
                    // The one-pixel insets keep the view inside the grid lines. Example with width
                    // 170, row 140, header 90, column 1, year 2, month 3: left 1, right 169, top
                    // 231, bottom 509, covering rows 2 to 3.
                    left = (dayOfWeek - 1) * dayColumnWidth + 1;
                    top = (holidayRecord.getYear() - 1) * rowHeight + 1 + headerHeight;
                    right = (dayOfWeek * dayColumnWidth) - 1;
                    bottom = holidayRecord.getMonth() * rowHeight + headerHeight - 1;
                } else {
                    zeroOffset = 1;
                    left = (dayOfWeek - 1) * dayColumnWidth + 1;
                    // getYear() is used unshifted here because rows are numbered from 0. The same
                    // year 2 and month 3 gives top 371 and bottom 649.
                    top = (holidayRecord.getYear()) * rowHeight + zeroOffset + headerHeight;
                    right = (dayOfWeek * dayColumnWidth) - 1;
                    bottom = (holidayRecord.getMonth() + zeroOffset) * rowHeight + headerHeight - 1;
                }

                // onLayout is empty, so this call is the only positioning a child view gets.
                courseTextView.layout(left, top, right, bottom);
                courseTextView.setTextColor(Color.WHITE);
                    courseTextView.setTextSize(12);
                courseTextView.setText(holidayRecord.getName() + "\n" + holidayRecord.getImageUrl() + "\n" + holidayRecord.getDescription());


                courseTextView.setGravity(Gravity.CENTER);
                // The colour follows the name's registration slot. Repeated names share a colour,
                // and names that were never registered or sit beyond slot 19 get index 0.
                courseTextView.setBackgroundResource(courseColors[getCourseColorIndex(holidayRecord
                        .getName())]);
                final View finalCourseTextView = courseTextView;
                courseTextView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Every click swaps in this listener and then calls it at once. Any
                        // listener set from outside is therefore replaced by the first click on a
                        // record.
                        setOnCourseItemClickListener(new OnCourseItemClickListener() {
                            @Override
                            public void onCourseItemClick(HolidayRecord course) {
                                selectedCourse = course;
                                editingCourse = true;
                                Intent intentChooseTimetable = new Intent(finalCourseTextView.getContext(), ChooseTimetableActivity.class);
                                context.startActivity(intentChooseTimetable);
                            }
                        });
                        if (onCourseItemClickListener != null) {
                            onCourseItemClickListener.onCourseItemClick(holidayRecord);
                        }
                    }
                });
                addView(courseTextView);
            }
        }
    }

    /**
     * Pass 0 draws the left border of the time column. Pass i draws the right edge of day column i
     * and centres its title over that column.
     */
    private void drawDayGrid(Canvas canvas) {
        for (int i = 0; i <= 6; i++) {
            if (i == 0) {
                canvas.drawLine(screenWidth - timeColumnWidth, 0, screenWidth - timeColumnWidth,
                        screenHeight, gridPaint);
                continue;
            }

            float startX = i * dayColumnWidth;
            canvas.drawLine(startX, 0, startX, screenHeight, gridPaint);
            String title = dayNames[i - 1];
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textWidth = textPaint.measureText(title);

            // Center of the column whose right edge is startX
            float startPos = (i - 1) * dayColumnWidth + dayColumnWidth / 2;

            float y = headerHeight / 2.0f;

            // Check if this is the current day
            int currentDayColumn = getTodayColumn();

            // Today's header cell is filled using the grid colour and its title is drawn in white.
            // On Saturday getTodayColumn returns -1, which matches no column.
            if (i == currentDayColumn) {
                textPaint.setColor(Color.WHITE);
                canvas.drawRect(new RectF((i - 1) * dayColumnWidth, 0, (i * dayColumnWidth), headerHeight), gridPaint);
            } else {
                textPaint.setColor(Color.DKGRAY);
            }

            canvas.drawText(title, startPos - (textWidth / 2), y + (((fm.bottom - fm.top) / 2) - fm.bottom), this.textPaint);
        }
    }

    private void layoutCourses(List<HolidayRecord> courses) {
        // Records are bucketed by getDuration(), and only keys 1 to 6 are ever read. Records with
        // any other value are never shown.
        Map<Integer, List<HolidayRecord>> courseMap = groupByDay(courses);
        for (int day = 1; day <= 6; day++) {
            addCourseViews(day, courseMap.get(day));
        }
    }

    /**
     * Builds fresh lists for each key, keeping the input order within a bucket. As a side effect
     * it registers each name in first-seen order, which fixes the colours.
     */
    private Map<Integer, List<HolidayRecord>> groupByDay(List<HolidayRecord> allCourses) {
        Map<Integer, List<HolidayRecord>> courseMap = new HashMap<>();
        for (int i = 0; i < allCourses.size(); i++) {
            registerCourseName(allCourses.get(i).getName());
            if (courseMap.containsKey(allCourses.get(i).getDuration())) {
                courseMap.get(allCourses.get(i).getDuration()).add(allCourses.get(i));
            } else {
                List<HolidayRecord> courses = new ArrayList<>();
                courses.add(allCourses.get(i));
                courseMap.put(allCourses.get(i).getDuration(), courses);
            }
        }
        return courseMap;
    }

    /**
     * Gives each new name the next free slot while one is left. Every filled slot is searched, and
     * a null name throws NullPointerException.
     */
    private void registerCourseName(String name) {
        int i = 0;
        boolean hasRegistered = false;
        while (i < this.courseNameCount) {
            if (name.equals(this.courseNames[i])) {
                hasRegistered = true;
                break;
            }
            i++;
        }
        if (!hasRegistered && this.courseNameCount < this.courseNames.length) {
            this.courseNames[this.courseNameCount] = name;
            this.courseNameCount++;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Saturday returns early
     * because columns has only six entries.
     */
    public int getTodayColumn() {
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SATURDAY) {
            return -1;
        }
        // For example, Tuesday (3) reads columns[2] and returns 4, and Sunday maps to 6, the
        // rightmost day column.
        int[] columns = new int[]{6, 5, 4, 3, 2, 1};
        return columns[dayOfWeek - 1];
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 20dp at density 2.625 gives 52.5 + 0.5, which becomes 53.
        return (int) ((dp * getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the last matching slot among the first 20, or 0 if none match. A null courseName
     * throws NullPointerException.
     */
    public int getCourseColorIndex(String courseName) {
        int colorIndex = 0;
        for (int i = 0; i < 20; i++) {
            if (courseName.equals(this.courseNames[i])) {
                colorIndex = i;
            }
        }
        return colorIndex;
    }

    /**
     * The previous record views are removed first. Any exception is printed and swallowed, so the
     * view keeps whatever it had laid out before the failure.
     */
    public void setCourses(List<HolidayRecord> courses) {
        try {
            this.courses.clear();
            this.courses.addAll(courses);
            // The old children must be removed before re-layout, or views from earlier calls would
            // pile up.
            removeAllViews();
            layoutCourses(this.courses);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDayGrid(canvas);
        drawHorizontalGrid(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always claims the full screen size and ignores the measure specs it is given.
        setMeasuredDimension(screenWidth, screenHeight);
    }

    /**
     * This is left empty on purpose: children are positioned directly in addCourseViews instead.
     */
    @Override

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }


    /**
     * Rebuilds every record view from the stored list, so the filter in addCourseViews is applied
     * at once. The value 0 shows all records.
     */
    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
        removeAllViews();
        layoutCourses(this.courses);
        invalidate();
    }

    public interface OnCourseItemClickListener {
        void onCourseItemClick(HolidayRecord course);
    }

    public void setOnCourseItemClickListener(OnCourseItemClickListener onCourseItemClickListener) {
        this.onCourseItemClickListener = onCourseItemClickListener;
    }

    /**
     * This is set by a record click and cleared by each rebuild. It is public static so that it
     * outlives the view.
     */
    public static HolidayRecord selectedCourse;
    public static float touchColumn;
    public static float touchRow;
}
