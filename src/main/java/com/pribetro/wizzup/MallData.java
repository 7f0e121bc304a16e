/*
 * Holds one mall's ID, name and shop count as strings, with getters and setters and a toString
 * that prints all three.
 */
package com.pribetro.wizzup;

public class MallData {

    String mall_id;
    String mall_name;
    /**
     * The shop count is kept as text, so callers parse it before doing arithmetic.
     */
    String shop_count;

    public String getMall_id() {
        return mall_id;
    }

    public void setMall_id(String mallId) {
        mall_id = mallId;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mallName) {
        mall_name = mallName;
    }

    public String getShop_count() {
        return shop_count;
    }

    public void setShop_count(String shopCount) {
        shop_count = shopCount;
    }

    @Override
    public String toString() {
        return "MallData [mall_id=" + mall_id + ", mall_name=" + mall_name
                + ", shop_count=" + shop_count + "]";
    }

}
