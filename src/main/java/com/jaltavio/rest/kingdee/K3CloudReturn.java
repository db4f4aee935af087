package com.jaltavio.rest.kingdee;

import java.util.List;

/**
 * The reply of the Kingdee K3Cloud membership gateway: whether the call worked, its message, and
 * the rows of a bill query (one String[] per row, the columns in the order of the FieldKeys asked).
 */
public class K3CloudReturn {
    public boolean result;
    public String returnValue;
    public List<String[]> data;

    public boolean isResult() {
        return result;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public List<String[]> getData() {
        return data;
    }

    /**
     * A member tag (form PAE_HYBQ): its id, number and name, and whether the member has it.
     */
    public static class MemberTag {
        public String FID;
        public String FNumber;
        public String FName;
        public boolean F_PAE_Radio;

        public MemberTag(String fid, String number, String name, boolean radio) {
            FID = fid;
            FNumber = number;
            FName = name;
            F_PAE_Radio = radio;
        }

        public String getFName() {
            return FName;
        }

        public boolean isF_PAE_Radio() {
            return F_PAE_Radio;
        }
    }
}
