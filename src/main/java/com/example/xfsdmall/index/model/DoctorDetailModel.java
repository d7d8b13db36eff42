/*
 * Holds a doctor's user id, attention status and DotorDetailDtoModel profile; DoctorDetailInfo
 * wraps one of them.
 */
package com.example.xfsdmall.index.model;

public class DoctorDetailModel {

    public int userId;

    public int attentionStatus;
    public DotorDetailDtoModel zyRzDto;


    public class DoctorDetailInfo{
        public int code;
        public String msg;
        public DoctorDetailModel data;
    }

}
