/*
 * Serves as both a page and an item: total and rows describe a page of doctors, while userId,
 * attentionStatus and zyRzDto belong to a single doctor. YwYDoctorListlInfo returns bare
 * DotorDetailDtoModel profiles instead.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class DoctorListlModel {

    public int total;
    public LinkedList<DoctorListlModel> rows;

    public int userId;
    public int attentionStatus;
    public DotorDetailDtoModel zyRzDto;

    public class DoctorListlInfo{
        public int code;
        public String msg;
        public DoctorListlModel data;
    }
    public class YwYDoctorListlInfo{
        public int code;
        public String msg;
        public LinkedList<DotorDetailDtoModel> data;
    }
}
