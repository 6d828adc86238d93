/*
 * One page of a paged answer: list holds the items, and total, pageNum and the last-page flag come
 * with it. Nothing ties list's size to total.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A page of a list.
 */
public class BasePageInfoBean<T> extends BaseDataBean {
    private ArrayList<T> list;
    private int total;
    private int pageNum;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    private boolean isLastPage;

    /**
     * Defaults to false, so a page whose flag was never set reads as not the last one.
     */
    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }
}
