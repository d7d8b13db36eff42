/*
 * Holds a user's profile, token, role, balance and linked third-party accounts; being Serializable
 * lets it be stored or passed between components.
 */
package com.example.xfsdmall.mine.login.model;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 用户
 */

public class UserModel implements Serializable {

    public int id;
    public String userId;
    public String userName;
    public String nickName;
    public String phonenumber;
    public String email;
    public String avatar;
    public String sex;
    public String createTime;
    public String token;
    public int userType;
    public String serviceTel;
    public String deptName;
    public String role;
    public String doctorId;
    public String alias;
    public String balance;
    public LinkedList<ThirdAccounts> thirdAccounts;

    /**
     * One linked external account, with its source, account id, display name, photo and an integer
     * account type.
     */
    public class ThirdAccounts {
        public String source;
        public String account;
        public String name;
        public String photo;
        public int accountType;
    }
}
