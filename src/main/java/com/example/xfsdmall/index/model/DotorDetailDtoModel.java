package com.example.xfsdmall.index.model;

public class DotorDetailDtoModel {

    public int id;
    public String headImg;
    public String realName;
    public String nickName;
    public String name;
    /**
     * sex is an int here but a String in the list models, so convert when moving values between
     * them.
     */
    public int sex; //性别  0-男 1-女
    public String mobile; // 手机号

    public String hospital; // 医院机构
    public String hospitalId;
    public String hospitalName;

    public String deptId;
    public String dept;

    public String professionalTitle; // 职称
    public String professionalTitleId;

    public String personalProfile; // 个人简介
    public String auditingStatus;
    public int attestationStatus; //  0未认证 1已认证 2审核未通过 3待上级领导审批 4上级领导审批通过  6部门审批未通过

    public String remark;
    public String beGoodAt; //名医擅长
    public String message; //卡斗推荐语

}
