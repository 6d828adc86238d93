/*
 * Filter values for the user search, held as strings with getters and setters and no logic,
 * extending BaseDataBean. Each value stays null until set, so a filter the user did not choose
 * reads as null.
 */
package hzy.app.networklibrary.basbean;

/**
 * The filter of the user search.
 */
public class SearchInfoBean extends BaseDataBean {
    /**
     * Sex, address, family, education, car and house are free strings; this class checks none of
     * them against a list of allowed values.
     */
    private String sex;
    private String address;
    private String family;
    private String education;
    private String car;
    private String house;
    /**
     * Kept under its own name and, like the other filters, as a plain string.
     */
    private String renzhengZhuangtai;
    /**
     * Each range is a min and max pair of strings, not numbers; nothing checks that min is below
     * max or that either one parses, so code that converts them must handle blank or malformed
     * text.
     */
    private String minAge;
    private String maxAge;
    private String minHeight;
    private String maxHeight;
    private String minWeight;
    private String maxWeight;
    /**
     * The income range follows the same min and max string pattern as age, height and weight.
     */
    private String minIncome;
    private String maxIncome;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getRenzhengZhuangtai() {
        return renzhengZhuangtai;
    }

    public void setRenzhengZhuangtai(String renzhengZhuangtai) {
        this.renzhengZhuangtai = renzhengZhuangtai;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(String minHeight) {
        this.minHeight = minHeight;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(String maxHeight) {
        this.maxHeight = maxHeight;
    }

    public String getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(String minWeight) {
        this.minWeight = minWeight;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
    }

    public String getMinIncome() {
        return minIncome;
    }

    public void setMinIncome(String minIncome) {
        this.minIncome = minIncome;
    }

    public String getMaxIncome() {
        return maxIncome;
    }

    public void setMaxIncome(String maxIncome) {
        this.maxIncome = maxIncome;
    }
}
