/*
 * Stores an endpoint URL ending in an empty doctorId parameter, so callers append the id.
 */
package com.zenlevio.doctor.utils;

public class UrlUtils {
    // 根据医生id查询患者list
    public static final String findpatientByDoctorId = "http://service.clinic.example/php/mobile/management/php/sys/user/MobileUser/findpatientByDoctorId?doctorId=";
}
