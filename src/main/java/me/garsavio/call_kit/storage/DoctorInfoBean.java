/*
 * Five public doctor fields, filled from the JSON object that fromJson is given.
 */
package me.garsavio.call_kit.storage;

import org.json.JSONObject;

/** H5 下发的医生信息 */
public class DoctorInfoBean {
    public String doctorAvatar;
    public String doctorName;
    public String doctorTitle;
    public String doctorClinic;
    public String hospital;

    /**
     * optString gives an empty string for a missing key, so a reply without a field yields an
     * empty value rather than null. json itself must not be null.
     */
    public static DoctorInfoBean fromJson(JSONObject json) {
        DoctorInfoBean bean = new DoctorInfoBean();
        bean.doctorAvatar = json.optString("doctorAvatar");
        bean.doctorName = json.optString("doctorName");
        bean.doctorTitle = json.optString("doctorTitle");
        bean.doctorClinic = json.optString("doctorClinic");
        bean.hospital = json.optString("hospital");
        return bean;
    }
}
