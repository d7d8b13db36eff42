/*
 * Forms a department tree in which each node has an id, a ksId, a parent id, an order, a status
 * and a children list of the same type, plus audit fields. DoctorKsInfo wraps the list of roots.
 */
package com.example.xfsdmall.index.model;

import java.util.List;

public class DoctorKsModel {

    public List<DoctorKsModel> children;

    public class DoctorKsInfo{
        public int code;
        public String msg;
        public List<DoctorKsModel> data;
    }
    public String createBy;
    public String createTime;
    public String updateBy;
    public String updateTime;
    public String remark;
    public String name;
    public String title;
    public String dataScope;
    public int id;
    public int ksId;
    public int orderNum;
    public int parentId;
    public int status;
    public String searchValue;


}
