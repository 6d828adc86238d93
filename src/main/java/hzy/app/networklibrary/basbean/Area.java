/*
 * A tree of regions in which each Area keeps its children in child. child is null rather than
 * empty until set, and the picker shows name as the row's text.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

import hzy.app.pickerview.model.IPickerViewData;

/**
 * A province, city or district with its children.
 */
public class Area extends BaseDataBean implements IPickerViewData {
    private String id;
    private String name;
    private ArrayList<Area> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Area> getChild() {
        return child;
    }

    public void setChild(ArrayList<Area> child) {
        this.child = child;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
