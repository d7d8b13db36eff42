/*
 * Holds one doctor card with profile, hospital, title, department and counter fields. DoctorInfo
 * groups these cards into a section with a title and an icon, plus action fields.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class DoctorModel {
    public int id;
    public String name;
    public String sex;
    public String tagName;  // 标签
    public String img;  // 封面图
    public String headImg;
    public String realName;
    public String hospitalName; // 医院
    public String professionalTitle; //职称
    public String dept;
    public int readNum;
    /**
     * A String here, while readNum above, and the other models' thumbUpNum, are ints.
     */
    public String thumbUpNum;
    public String mobile;

    public String dataType;

    public int userId;



    public class DoctorInfo{
        public String icon;
        public String name;
        public String title;
        public String type;

        public String actionVal;
        public String actionId;
        public LinkedList<DoctorModel> children;
    }

}
