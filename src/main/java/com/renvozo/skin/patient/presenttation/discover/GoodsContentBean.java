package com.renvozo.skin.patient.presenttation.discover;

import java.util.List;

/**
 * One page of goods from v1/brand/queryGoodsInfo.
 */
public class GoodsContentBean {
    private List<GoodsBean> list;

    public List<GoodsBean> getList() {
        return list;
    }

    /** A product recommended for a skin question. */
    public static class GoodsBean {
        private String goodsName;
        private String brandName;
        private String imageUrl;

        public String getGoodsName() {
            return goodsName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
