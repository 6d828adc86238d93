/*
 * Describes a user's grade state: the current grade, the next grade, progress and upgrade values,
 * and a list of grade configurations. The list holds beans of this same class, so one type serves
 * both the user's state and each entry of that list. Every member is a plain field accessor except
 * getGradeConfigList, which creates its list on demand.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * ChatInfoBean holds one of these as userTitleNobility and returns it without a null fallback.
 */
public class JueweiInfoBean extends BaseDataBean {


    private int type;//类型 1：男性 2：女性
    private int currentGradeId;//用户当前等级,值为0时无等级
    /**
     * The current-grade fields and the gradeId, name, icoUrl and gradeSize fields below are
     * separate. No accessor copies one group into the other.
     */
    private String currentName;//当前等级
    private String currentIcoUrl;//当前爵位图标
    private int currentGradeSize;//当前称谓大小
    /**
     * Progress values are kept as doubles exactly as sent. This class does no arithmetic with
     * them, so any comparison or percentage is left to callers.
     */
    private double currentGradeValue;//当前已完成的等级条件值
    private double nextGradeDifferValue;//升级还差值
    private int gradeId;//爵位对应Id
    private String name;//爵位名称
    private String icoUrl;//爵位二级等级图标
    private int gradeSize;//土豪显示大小
    /**
     * Each entry is itself a JueweiInfoBean with its own gradeConfigList, so the structure can
     * nest to whatever depth the JSON has.
     */
    private ArrayList<JueweiInfoBean> gradeConfigList;//爵位升级制度列对象,列表收尾为V1，V2，有限显示称谓大小
    private double upgradesValue;//升级条件

    /**
     * The next-grade fields mirror the current-grade ones; none of them is derived from
     * gradeConfigList here.
     */
    private int nextGradeId;
    private String nextName;
    private String nextIcoUrl;
    private int nextGradeSize;

    public int getNextGradeId() {
        return nextGradeId;
    }

    public void setNextGradeId(int nextGradeId) {
        this.nextGradeId = nextGradeId;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public String getNextIcoUrl() {
        return nextIcoUrl;
    }

    public void setNextIcoUrl(String nextIcoUrl) {
        this.nextIcoUrl = nextIcoUrl;
    }

    public int getNextGradeSize() {
        return nextGradeSize;
    }

    public void setNextGradeSize(int nextGradeSize) {
        this.nextGradeSize = nextGradeSize;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so callers can iterate or add
     * without a check. The stored list itself is returned, so adding to it changes this bean.
     */
    public ArrayList<JueweiInfoBean> getGradeConfigList() {
        if (gradeConfigList == null) {
            gradeConfigList = new ArrayList<>();
        }
        return gradeConfigList;
    }

    /**
     * Keeps the passed list itself, not a copy. Null is accepted and is replaced with an empty
     * list on the next getGradeConfigList call.
     */
    public void setGradeConfigList(ArrayList<JueweiInfoBean> gradeConfigList) {
        this.gradeConfigList = gradeConfigList;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentGradeId() {
        return currentGradeId;
    }

    public void setCurrentGradeId(int currentGradeId) {
        this.currentGradeId = currentGradeId;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getCurrentIcoUrl() {
        return currentIcoUrl;
    }

    public void setCurrentIcoUrl(String currentIcoUrl) {
        this.currentIcoUrl = currentIcoUrl;
    }

    public int getCurrentGradeSize() {
        return currentGradeSize;
    }

    public void setCurrentGradeSize(int currentGradeSize) {
        this.currentGradeSize = currentGradeSize;
    }

    public double getCurrentGradeValue() {
        return currentGradeValue;
    }

    public void setCurrentGradeValue(double currentGradeValue) {
        this.currentGradeValue = currentGradeValue;
    }

    public double getNextGradeDifferValue() {
        return nextGradeDifferValue;
    }

    public void setNextGradeDifferValue(double nextGradeDifferValue) {
        this.nextGradeDifferValue = nextGradeDifferValue;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public int getGradeSize() {
        return gradeSize;
    }

    public void setGradeSize(int gradeSize) {
        this.gradeSize = gradeSize;
    }

    public double getUpgradesValue() {
        return upgradesValue;
    }

    public void setUpgradesValue(double upgradesValue) {
        this.upgradesValue = upgradesValue;
    }
}
