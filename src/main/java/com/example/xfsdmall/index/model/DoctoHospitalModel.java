/*
 * Holds an id and name pair. DoctoHospitalInfo returns a list of these pairs, while DoctoTitleInfo
 * returns DoctoHospitalData, which pairs such a titles list with plain string grades.
 */
package com.example.xfsdmall.index.model;

import java.util.List;

public class DoctoHospitalModel {

    public int id;

    public String name;



    public class DoctoHospitalInfo{
        public int code;
        public String msg;
        public List<DoctoHospitalModel> data;

    }
    public class DoctoTitleInfo{
        public int code;
        public String msg;
        public DoctoHospitalData data;
    }
    public class DoctoHospitalData{
        public List<DoctoHospitalModel> titles;
        public List<String> grades;

    }

}
