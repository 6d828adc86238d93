package hzy.app.networklibrary.base;

import java.util.ArrayList;

import hzy.app.networklibrary.basbean.BaseDataBean;
import hzy.app.networklibrary.basbean.KindInfoBean;
import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * The answers a dialog hands to its caller (BaseDialogFragment.OnDismissListener), each with the
 * values that dialog gathers; a listener overrides the ones its dialog gives. Declared in Java so
 * that listeners may take the values as nullable or not.
 */
public interface BaseDialogListener {
    default void onConfirmClick() {
    }

    default void onConfirmClick(int code) {
    }

    default void onConfirmClick(long code) {
    }

    default void onConfirmClick(int code, int value1, int value2) {
    }

    default void onConfirmClick(int code, int value1, String content, String ateId, int value2) {
    }

    default void onConfirmClick(int code, BaseDataBean info) {
    }

    default void onConfirmClick(int code, Object objectData) {
    }

    default void onConfirmClick(int code, String content) {
    }

    default void onConfirmClick(int code, String content, String contentYouhui) {
    }

    default void onConfirmClick(int code, String goodsAttrId, String goodsAttrName, String goodsSpecId,
                                String goodsSpecName, String goodsSpecPrice) {
    }

    default void onConfirmClick(int code, ArrayList<KindInfoBean> list) {
    }

    default void onConfirmClick(BaseDataBean bean, int code) {
    }

    default void onConfirmClick(BaseDataBean info) {
    }

    default void onConfirmClick(BaseDataBean info, String content) {
    }

    default void onConfirmClick(BaseDataBean info, BaseDataBean info2, String content) {
    }

    default void onConfirmClick(String content) {
    }

    default void onConfirmClick(String content, int code) {
    }

    default void onConfirmClick(String content, String contentNumber) {
    }

    default void onConfirmClick(ArrayList<PersonInfoBean> list) {
    }

    /** The cancel button. */
    default void onDismissClick() {
    }

    /** The dialog is closed. */
    default void onDismiss(boolean isDismiss) {
    }

    /** The dialog's fragment is destroyed. */
    default void onDestroy() {
    }
}
