/*
 * Collects booking-related string constants in one place: a service code, a tag, doctor status
 * values and booking type values. The class has no state or methods, so it is used only through
 * these static final fields.
 */
package com.evtevo.hiconicsdoctor.user.prepare.handler;

public class PrepareHandler {

    public static final String PREPARE_SERVICE = "TAR_PKG_CLINICBOOK";
    public static final String PREPARE_TAG = "PREPARE";
    public static final String PREPARE_STATUS_DOCTOR_NONE = "NONE";   // 没有号源
    public static final String PREPARE_STATUS_DOCTOR_BOOKED = "BOOKED"; // 预约过了
    public static final String PREPARE_STATUS_DOCTOR_CANBOOK = "CANBOOK";  // 可预约
    public static final String PREPARE_STATUS_DOCTOR_FULL = "FULL";

    /**
     * Compare these with equals, since the values are case-sensitive strings.
     */
    public static final String PREPARE_TYPE_FREE = "FREE_BOOKING";
    public static final String PREPARE_TYPE_CONTRIBUTING = "EXPENSE_BOOKING";


    public static final String PREPARE_TYPE_TAG = "PREPARE_TYPE_TAG";


}
