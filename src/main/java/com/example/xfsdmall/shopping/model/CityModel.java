/*
 * Three-level tree: the response holds Province items, each with City children, each with District
 * children, and every node carries label and id strings.
 */
package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;
import java.util.List;

public class CityModel {
    public int code;
    public String msg;
    public LinkedList<Province> data;
    public class Province{
        public String label,id;
        public List<City> children;
    }
    public class City{
        public String label,id;
        public List<District> children;
    }
    public class District{
        public String label,id;

    }
}
