/*
 * Plain data holder for one glucose reading, with its id, time, value, note and category name,
 * plus getters, setters and a diagnostic toString. Only time is documented as not-null; id, note
 * and category are reference types that may hold null.
 */
package com.easy.diabetes.dao;

/**
 * Entity mapped to table MEASURE.
 */
public class Measure {

    private Long id;
    /** Not-null value. */
    private java.util.Date time;
    /**
     * A primitive float, so it is never null; the no-argument constructor leaves it at 0.
     */
    private float value;
    private String note;
    /**
     * The category is held as a name string, not an id, and MeasureDetailActivity shows it as is.
     */
    private String category;

    public Measure() {
    }

    public Measure(Long id, java.util.Date time, float value, String note, String category) {
        this.id = id;
        this.time = time;
        this.value = value;
        this.note = note;
        this.category = category;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public java.util.Date getTime() {
        return time;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // For id 7 and value 5.5 this gives "Measure 7: 5.5 at <time> [<category>]"; null fields
        // print as "null".
        return "Measure " + id + ": " + value + " at " + time + " [" + category + "]";
    }

}
