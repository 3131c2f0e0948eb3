package com.evtevo.hiconicsdoctor.user.reminder.model;

/**
 * One weekday on the repeat screen: its name, its code ("1" Sunday to "7" Saturday) and whether
 * it is ticked.
 */
public class WeekList {
    private String name;
    private String id;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
