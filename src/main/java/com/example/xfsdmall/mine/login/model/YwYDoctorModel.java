/*
 * Serves both as a doctor record and as a department node: ksId and children let one instance hold
 * a department whose children are doctor records of the same type. The inner classes wrap server
 * replies. YwYDoctorHostipalModel forms a region tree in which each area lists its sub-areas in
 * child and its hospitals in hospital. The search, department and title replies each carry a flat
 * list of YwYDoctorModel.
 */
package com.example.xfsdmall.mine.login.model;

import java.util.LinkedList;

public class YwYDoctorModel {

    public String inviterName;
    public String avatar;
    public String createTime;
    public String dept;
    public String hospitalName;
    public int id;
    public String name;
    public String professionalTitle;
    public String role;
    public String roleKey;
    public String searchValue;
    public String type;
    public int userId;

    //科室信息
    public int ksId;
    //科室的医生信息
    public LinkedList<YwYDoctorModel> children;

    /**
     * Reply whose data is the top level of the region tree, with one YwYDoctorHostipalModel per
     * area.
     */
    public class YwYHospitalInfo {
        public int code;
        public String msg;
        public LinkedList<YwYDoctorHostipalModel> data;
    }

    public class YwYDoctorHostipalModel {
        /**
         * areaName : 东城区
         * parentCode : 110000
         * areaCode : 110101
         * child : [{"areaName":"东华门街道","parentCode":"110101","areaCode":"110101"},{"areaName":"东四街道","parentCode":"110101","areaCode":"110102"},{"areaName":"景山街道","parentCode":"110101","areaCode":"110106"},{"areaName":"交道口街道","parentCode":"110101","areaCode":"110103"},{"areaName":"安定门街道","parentCode":"110101","areaCode":"110104"},{"areaName":"北新桥街道","parentCode":"110101","areaCode":"110105"},{"areaName":"朝阳门街道","parentCode":"110101","areaCode":"110107"},{"areaName":"和平里街道","parentCode":"110101","areaCode":"110108"},{"areaName":"前门街道","parentCode":"110101","areaCode":"110109"},{"areaName":"建国门街道","parentCode":"110101","areaCode":"110111"},{"areaName":"东直门街道","parentCode":"110101","areaCode":"110114"},{"areaName":"东花市街道","parentCode":"110101","areaCode":"110115"},{"areaName":"龙潭街道","parentCode":"110101","areaCode":"110116"},{"areaName":"体育馆街道","parentCode":"110101","areaCode":"110112"},{"areaName":"天坛街道","parentCode":"110101","areaCode":"110110"},{"areaName":"永定门外街道","parentCode":"110101","areaCode":"110113"}]
         */

        public String areaName;
        public String parentCode;
        public String areaCode;
        /**
         * Sub-areas one level down; in the sample above, a district's streets carry the district's
         * areaCode as their parentCode.
         */
        public LinkedList<YwYDoctorHostipalModel> child;
        /**
         * Hospitals in this area; it reuses YwYDoctorModel, so a hospital entry has the same
         * fields as a doctor.
         */
        public LinkedList<YwYDoctorModel> hospital;
    }

    public class YwYSearchHostipalInfo {
        public int code;
        public String msg;
        public LinkedList<YwYDoctorModel> data;
    }

    //科室信息
    public class YwYKeshiInfo {
        public int code;
        public String msg;
        public LinkedList<YwYDoctorModel> data;
    }

    //职称信息
    public class YwYZhichengInfo {
        public int code;
        public String msg;
        public LinkedList<YwYDoctorModel> data;
    }
}
