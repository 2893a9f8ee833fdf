/*
 * Part of the stand-in for the publisher SDK com.changyou.isdk (a sign-in, billing and server
 * service that is not rebuilt here).
 */
package com.changyou.isdk.pay.entiy;

/** One good of the catalogue, filled by Gson from the items answer. */
public class GoodsEntity {
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_describe;
    private String goods_price;
    private String goods_number;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_describe() {
        return goods_describe;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }
}
