package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Not an AMap class: the small place list that the stand-ins for AMap's POI and geocode search
 * answer from (AMap's search SDK sends every query to AMap's servers, which can't be reached here).
 * Each row: province, city, district, business area, name, address, latitude, longitude.
 */
public final class PlaceList {
    private static final String[][] ROWS = {
        {"重庆市", "重庆市", "渝北区", "龙头寺", "重庆北站北广场", "昆仑大道51号", "29.611945", "106.551230"},
        {"重庆市", "重庆市", "渝北区", "龙头寺", "重庆北站南广场", "龙头寺正街", "29.605330", "106.549950"},
        {"重庆市", "重庆市", "渝北区", "龙头寺", "龙头寺公园", "龙头寺正街1号", "29.603120", "106.540120"},
        {"重庆市", "重庆市", "渝北区", "新牌坊", "新牌坊商圈", "新南路", "29.605800", "106.526700"},
        {"重庆市", "重庆市", "渝北区", "龙头寺", "重庆北站酒店", "昆仑大道与金渝大道交叉口", "29.614500", "106.553900"},
        {"重庆市", "重庆市", "江北区", "观音桥", "观音桥步行街", "建新北路", "29.575230", "106.531830"},
        {"重庆市", "重庆市", "江北区", "观音桥", "北城天街", "北城天街8号", "29.578900", "106.532400"},
        {"重庆市", "重庆市", "渝中区", "解放碑", "解放碑步行街", "民族路", "29.557220", "106.577290"},
        {"重庆市", "重庆市", "渝中区", "朝天门", "来福士广场", "接圣街8号", "29.565310", "106.585480"},
        {"重庆市", "重庆市", "沙坪坝区", "三峡广场", "三峡广场", "沙坪坝正街", "29.557440", "106.456880"},
        {"四川省", "成都市", "锦江区", "春熙路", "春熙路步行街", "春熙路", "30.657250", "104.080450"},
        {"四川省", "成都市", "成华区", "火车北站", "成都站", "二环路北二段", "30.696900", "104.073200"},
        {"北京市", "北京市", "东城区", "王府井", "王府井大街", "王府井大街", "39.914600", "116.411000"},
        {"上海市", "上海市", "黄浦区", "南京东路", "南京路步行街", "南京东路", "31.235900", "121.479900"},
    };

    /** Cities and their centres, for geocoding a city name. */
    private static final String[][] CITIES = {
        {"重庆市", "29.563010", "106.551557"},
        {"成都市", "30.572816", "104.066801"},
        {"北京市", "39.904200", "116.407396"},
        {"上海市", "31.230416", "121.473701"},
    };

    private PlaceList() {}

    public static List<PoiItem> all() {
        List<PoiItem> out = new ArrayList<>();
        for (int i = 0; i < ROWS.length; i++) {
            String[] r = ROWS[i];
            PoiItem item = new PoiItem("stub" + i, new LatLonPoint(Double.parseDouble(r[6]), Double.parseDouble(r[7])), r[4], r[5]);
            item.setProvinceName(r[0]);
            item.setCityName(r[1]);
            item.setAdName(r[2]);
            item.setBusinessArea(r[3]);
            out.add(item);
        }
        return out;
    }

    /** The cities whose name matches {@code name} ("重庆" matches "重庆市"), as name + centre. */
    public static List<Object[]> cities(String name) {
        List<Object[]> out = new ArrayList<>();
        String key = trimCity(name);
        if (key.isEmpty()) return out;
        for (String[] c : CITIES) {
            if (trimCity(c[0]).equals(key)) {
                out.add(new Object[] {c[0], new LatLonPoint(Double.parseDouble(c[1]), Double.parseDouble(c[2]))});
            }
        }
        return out;
    }

    /** True when {@code city} names the item's city ("" or null names any city); a name cut to "xx.." matches by prefix. */
    public static boolean inCity(PoiItem item, String city) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim();
        if (c.endsWith("..")) return item.getCityName().startsWith(c.substring(0, c.length() - 2));
        return trimCity(item.getCityName()).equals(trimCity(c));
    }

    /** Great-circle distance in metres. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static String trimCity(String s) {
        if (s == null) return "";
        s = s.trim();
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }
}
