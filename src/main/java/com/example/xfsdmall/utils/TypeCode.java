package com.example.xfsdmall.utils;

/**
 * The "type" values handed between the address screens. 333 (order address edit) and -1 (none)
 * are taken.
 */
public class TypeCode {
    public static final int MANAGER_ADDRESS = 1;
    public static final int MANAGER_EDITRESS = 2;
    public static final int SUBMIT_ADDRESS = 3;
    public static final int SUBMIT_MANAGERADDRESS = 4;
}
