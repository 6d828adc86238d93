package hzy.app.pickerview.model;

/** An item that an options picker shows by this text. */
public interface IPickerViewData {
    String getPickerViewText();
}
