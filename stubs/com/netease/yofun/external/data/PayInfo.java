// Stand-in for the channel SDK's PayInfo: the order handed to Api.pay.
package com.netease.yofun.external.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters store values by key in first-set order, and toString prints them; calling a setter again
 * overwrites its entry in place.
 */
public class PayInfo {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setGameOrderId(String v) { values.put("gameOrderId", v); }

    public void setGoodsId(String v) { values.put("goodsId", v); }

    public void setGoodsName(String v) { values.put("goodsName", v); }

    public void setGoodsCount(int v) { values.put("goodsCount", v); }

    public void setGoodsPrice(int v) { values.put("goodsPrice", v); }

    public void setOrderPrice(int v) { values.put("orderPrice", v); }

    public void setActualPrice(int v) { values.put("actualPrice", v); }

    public void setCurrency(String v) { values.put("currency", v); }

    public void setNotifyUrl(String v) { values.put("notifyUrl", v); }

    public void setReserved(String v) { values.put("reserved", v); }

    @Override
    public String toString() {
        return "PayInfo" + values;
    }
}
