/*
 * Describes one person row, with avatar, hospital, department, title, role and inviter name, plus
 * inner wrappers for the replies that carry such rows. SpredListInfo holds a code and message
 * around SpredListData, which pairs a total count with the rows. SpredModelDoctorInfo does the
 * same around SpredModelDoctorData, which adds doctor and user counts.
 */
package com.example.xfsdmall.mine.login.model;

import java.util.LinkedList;

public class SpredListModel {

    public String avatar;
    public String createTime;
    public String dept;
    public String hospitalName;
    public int id;
    public String inviterName;
    public String name;
    public String professionalTitle;
    public String role;
    public String roleKey;
    public String searchValue;
    public String type;
    public int userId;

    public class SpredListInfo {

        /**
         * total : 10
         * rows : []
         * code : 200
         * msg : 查询成功
         */
        public int code;
        public String msg;
        public SpredListData data;
    }

    public class SpredListData {
        public int total;
        public LinkedList<SpredListModel> rows;
    }

    /**
     * code : 200
     * data : {"doctorNum":1,"userNum":0,"list":[]}
     * msg : 查询成功
     */
    public class SpredModelDoctorInfo {
        public int code;
        public String msg;
        public SpredModelDoctorData data;
    }

    public class SpredModelDoctorData {
        /**
         * doctorNum : 1
         * userNum : 0
         * list : []
         */

        public int doctorNum;
        public int userNum;
        /**
         * Each entry reuses SpredListModel, the same type as the rows of SpredListData.
         */
        public LinkedList<SpredListModel> list;
    }
}
