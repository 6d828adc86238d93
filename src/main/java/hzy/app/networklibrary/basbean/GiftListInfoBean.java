/*
 * Carries a list of GiftListBean entries, each a plain record of an item's two ids, name, image
 * and animation links, colour value, two prices, a count and an isUse int. GiftListBean is a
 * static nested class, so it is created without an outer instance, and PersonInfoBean holds single
 * ones in five of its fields. Both classes only store and return values, with no checks.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * The gift list: each gift (also avatar frames, colour names, mounts and other items worn).
 */
public class GiftListInfoBean extends BaseDataBean {
    /**
     * Starts null, not empty, until set; getList returns this same list object, so a caller that
     * adds or removes items changes the bean's contents.
     */
    private ArrayList<GiftListBean> list;

    public ArrayList<GiftListBean> getList() {
        return list;
    }

    public void setList(ArrayList<GiftListBean> list) {
        this.list = list;
    }


    public static class GiftListBean extends BaseDataBean {
        private int id;
        /**
         * Kept apart from id; nothing here ties the two values together, and both read 0 until
         * set.
         */
        private int giftId;
        private String name;
        private String url;
        private String gifUrl;
        private String colorValue;
        /**
         * Prices are binary doubles, so adding 0.1 and 0.2 gives 0.30000000000000004; totals built
         * from them show that error unless rounded.
         */
        private double price;
        private double sellPrice;
        private int num;
        private int isUse;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        public void setGifUrl(String gifUrl) {
            this.gifUrl = gifUrl;
        }

        public String getColorValue() {
            return colorValue;
        }

        public void setColorValue(String colorValue) {
            this.colorValue = colorValue;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(double sellPrice) {
            this.sellPrice = sellPrice;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getIsUse() {
            return isUse;
        }

        public void setIsUse(int isUse) {
            this.isUse = isUse;
        }
    }
}
