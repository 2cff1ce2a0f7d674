package com.norvador.ksx.model;

import java.io.Serializable;

public class OrderRes extends BaseModel {
    public String sn;
    public String result;
    public String resultMsg;

    /**
     * The same Payinfo type is carried directly here and inside PayInfoWrapper; these are two
     * separate fields.
     */
    public Payinfo payinfo;

    public static class PayInfoWrapper extends BaseModel implements Serializable {
        public Payinfo payinfo;
    }

    /**
     * Payinfo is Serializable, so a PayInfoWrapper whose payinfo is non-null can be serialized.
     */
    public static class Payinfo implements Serializable {
        public String body;
        public String payType;
        public boolean status;
    }
}
